/*
 * Pages through a fixed set of lock screen previews in a ViewPager, showing one image per page and
 * reporting taps by page position to a listener. Three parallel static arrays hold the title
 * string, preview drawable and lock screen type id for each page. They must keep the same length
 * and order, because getCount, instantiateItem, getPageTitle and the two conversion methods all
 * index them by the same position. Titles are resolved once in the constructor from the given
 * context. getPageToType and getTypeToPage translate between page positions and the stored type
 * ids, which are not contiguous.
 */
package com.ui.menu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnorel.lockscreen.lite.R;
import com.ui.commonview.GIFView;

public class LockScreenSelectAdapter extends PagerAdapter
{
    private static final String TAG = "cml.LockScreenSelectAdapter";
    private static final void printLog(Object aString)
    {
        if(s_IsDebug)
        {
            Log.i(TAG, (String) aString);
        }
    }
    /**
     * Gates both printLog and initArrayDebug.
     */
    private static boolean s_IsDebug = false;
    
    /**
     * Title string resources per page; its length sizes mLockNameList, so it must match the image
     * array's length, which getCount uses.
     */
    private static int[] LOCK_SCREEN_PRIVIEW_NAME = new int[]{
        R.string.left_menu_title_lock_name_none
        ,R.string.left_menu_title_lock_name_glass
        ,R.string.left_menu_title_lock_name_honeycomb
        ,R.string.left_menu_title_lock_name_jb
        ,R.string.left_menu_title_lock_name_flare
        ,R.string.left_menu_title_lock_name_lpm
        ,R.string.left_menu_title_lock_name_shake
        ,R.string.left_menu_title_lock_name_ios7
    };
    
    /**
     * Preview drawables per page; getCount returns this array's length, so it sets the number of
     * pages.
     */
    private static int[] LOCK_SCREEN_PRIVIEW_IMAGE = new int[]{
        R.drawable.img_lockscreen_none
        ,R.drawable.img_lockscreen_glass
        ,R.drawable.img_lockscreen_honeycomb
        ,R.drawable.img_lockscreen_jb
        ,R.drawable.img_lockscreen_flare
        ,R.drawable.img_lockscreen_lmp
        ,R.drawable.img_lockscreen_shake
        ,R.drawable.img_lockscreen_ios7
    };
    
    // 잠금화면 타입 아이디. 별도 데이터를 저장하지 않음 추가하는 잠금화면에 따라서 수정하공
    private static int[] LOCK_SCREEN_PRIVIEW_ID = new int[]{
        0
        ,1
        ,2
        ,3
        ,4
        ,6
        ,7
        ,8
    };
    
    /**
     * Localized titles by page, filled only by the two-argument constructor; with the no-argument
     * constructor every entry stays null.
     */
    private String[] mLockNameList = null;
    
    /**
     * When the debug flag is set, reassigns the three arrays with the same contents before the
     * constructor sizes the title list; otherwise it changes nothing.
     */
    private static final void initArrayDebug()
    {
        if(s_IsDebug)
        {
            LOCK_SCREEN_PRIVIEW_NAME = new int[]{
                R.string.left_menu_title_lock_name_none
                ,R.string.left_menu_title_lock_name_glass
                ,R.string.left_menu_title_lock_name_honeycomb
                ,R.string.left_menu_title_lock_name_jb
                ,R.string.left_menu_title_lock_name_flare
                ,R.string.left_menu_title_lock_name_lpm
                ,R.string.left_menu_title_lock_name_shake
                ,R.string.left_menu_title_lock_name_ios7
            };
            
            LOCK_SCREEN_PRIVIEW_IMAGE = new int[]{
                R.drawable.img_lockscreen_none
                ,R.drawable.img_lockscreen_glass
                ,R.drawable.img_lockscreen_honeycomb
                ,R.drawable.img_lockscreen_jb
                ,R.drawable.img_lockscreen_flare
                ,R.drawable.img_lockscreen_lmp
                ,R.drawable.img_lockscreen_shake
                ,R.drawable.img_lockscreen_ios7
            };
            
            LOCK_SCREEN_PRIVIEW_ID = new int[]{
                0
                ,1
                ,2
                ,3
                ,4
                ,6
                ,7
                ,8
            };
        }
    }
    
    public LockScreenSelectAdapter() 
    { 
        initArrayDebug();
        this.mLockNameList = new String[LOCK_SCREEN_PRIVIEW_NAME.length];
    }
    
    /**
     * The no-argument constructor runs first so the title array exists before it is filled; the
     * click listener is set only here.
     */
    public LockScreenSelectAdapter(Context aContext, LockScreenSelectOnClickListener aSelectOnClickListener)
    {
        this();
        mSelectOnClickListener = aSelectOnClickListener;
        
        for(int i = 0; i < this.mLockNameList.length; i++)
        {
            mLockNameList[i] = aContext.getString(LOCK_SCREEN_PRIVIEW_NAME[i]);
        }
    }
    
    private LockScreenSelectOnClickListener mSelectOnClickListener = null;
    /**
     * Receives the page position, not the type id, of the tapped preview; use getPageToType when
     * the type is needed.
     */
    public interface LockScreenSelectOnClickListener
    {
        public abstract void onClick(int aIndex);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        // A new view is made for each page. The test below sends pages whose type id is 0 or 7
        // (positions 0 and 6 with the current ids) through setImageResource, and all other pages
        // through GIFView.setResources.
        GIFView imageView = new GIFView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if((this.getPageToType(position) != 0) && (this.getPageToType(position) != 7)) {
            imageView.setResources(LOCK_SCREEN_PRIVIEW_IMAGE[position]);
        }else{
            imageView.setImageResource(LOCK_SCREEN_PRIVIEW_IMAGE[position]);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final so each page reports its own index to the listener
                // set by the two-argument constructor.
                mSelectOnClickListener.onClick(position);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount()
    {
        return LOCK_SCREEN_PRIVIEW_IMAGE.length;
    }

    /**
     * Detaches the page view from the pager, then releases its GIFView resources, since
     * instantiateItem creates a fresh view each time.
     */
    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
        ((GIFView)object).removeResources();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return (view == object);
    }
    
    @Override
    public CharSequence getPageTitle(int position) 
    {
        // Positions outside the title array throw.
        return mLockNameList[position];
    }
    
    
    /**
    * @brief     : 어뎁터 페이지 번호로 잠금화면 타입 구하기
    * @param         aAdapterPage : ViewPager 에서 사용하는 페이지 번호
    * @return    : 잠금화면 타입
    */
    public int getPageToType(int aAdapterPage)
    {
        // Defaults to 1, so an out-of-range page yields type 1 after its exception is caught and
        // printed; for example, page 5 gives 6 and page 9 gives 1.
        int value = 1;
        
        try
        {
            value = LOCK_SCREEN_PRIVIEW_ID[aAdapterPage];
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return value;
    }
    
    /**
    * @brief     : 잠금화면 타입으로 어뎁터 페이지 번호 구하기
    * @param         aScreenType : 잠금화면 타입
    * @return    : ViewPager 에서 사용하는 페이지 번호
    */
    public int getTypeToPage(int aScreenType)
    {
        // A linear search returns the first page whose id matches, and an unknown type falls back
        // to page 1; for example, type 6 gives page 5, while type 5, which is not among the ids,
        // gives page 1.
        int value = 1;
        for(int i = 0; i < LOCK_SCREEN_PRIVIEW_ID.length; i++)
        {
            if(LOCK_SCREEN_PRIVIEW_ID[i] == aScreenType)
            {
                value = i;
                break;
            }
        }
        
        return value;
    }
}
