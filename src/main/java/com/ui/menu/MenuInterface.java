package com.ui.menu;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Callbacks the hosting activity forwards to a side menu.
 */
public interface MenuInterface
{
    public abstract void finishActivity();

    public abstract void onActivityResult(int aRequestCode, int aResultCode, Intent aData);

    /**
    * @brief        백버튼 이벤트 처리
    * @details    오른쪽 메뉴나 왼쪽 메뉴의 수비게이션 모드에서 호출되는 함수
    * @param    
    * @return   false 일경우 Activity onBackPressed 동작을 실행함
    */
    public abstract boolean onBackKeyEvent();

    /**
    * @brief     : 메뉴 닫혔을때
    * @param    
    * @return
    */
    public abstract void onMenuClose();

    /**
     * RightMenu always returns false here, after adding its items.
     */
    public abstract boolean onPrepareOptionsMenu(Menu menu);

    public abstract boolean onOptionsItemSelected(MenuItem item); 

    /**
    * @brief     : 액션바 상태가 변경되면 호출
    * @param    
    * @return
    */
    public abstract void onMenuLayoutRefresh();

    public abstract void onMenuOpen();
}
