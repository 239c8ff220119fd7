package com.db;

/**
 * Setting key strings. The string values, not the field names, identify each stored setting, so
 * changing a value points the constant at a different setting.
 */
public class KeyValue {

	/**
	 * @brief 프로젝트 전체에 적용되는 설정
	 * */
	public static final class CommonInfoKey {
		public static final String KEY_TEST_TEST1 = "key_test_test1";
		
		/** 그리드 자동 톰사용 여부 */
		public static final String KEY_GRID_AUTO_FLAG = "grid_auto_flag";
		public static final String KEY_CHECK_TIME = "check_time";
		public static final String KEY_GRID_ROW_COUNT = "grid_row_count";
		public static final String KEY_GRID_COL_COUNT = "grid_col_count";		
		
		/** 중앙집중앱 */
		public static final String KEY_MY_DEVICE_ID = "my_device_id";
		/**
		 * Several values drop parts of their field names. This one is "my_sender_id", and the next
		 * one is "my_register_id", so search by value.
		 */
		public static final String KEY_MY_GCM_SENDER_ID = "my_sender_id";
		public static final String KEY_MY_GCM_REGISTER_ID = "my_register_id";
		/**
		 * These values leave out the store part of the field name and read "my_app_aid" and
		 * "my_app_pid".
		 */
		public static final String KEY_MY_APP_TSTORE_AID = "my_app_aid";
		public static final String KEY_MY_APP_TSTORE_PID = "my_app_pid";
		
		/** 배경이미지 타입 리소스 또는 파일 */
		public static final String KEY_BACKGROUND_TYPE = "background_type";
		
		/** 배경이미지 투명도 */
		public static final String KEY_BACKGROUND_OPACITY_VALUE = "background_opacity_value";
		
		/** 뒤로 키 사용 설정값 */
		public static final String KEY_BACKKEY_ENABLE = "backkey_enable";
		/** 메뉴 or 홈+볼륨 */
		public static final String KEY_GLOBALACTION_DISABLE = "globalaction_disable";
		/** 상태바 볼륨키 on/off 설정값 */
		public static final String KEY_STATUSBAR_CONTROL_DISABLE = "statusbar_control_disable";
		/** 상태바 숨김 */
		public static final String KEY_STATUSBAR_HIDE = "statusbar_hide";
		/** 볼륨키 사용여부 */
		public static final String KEY_VOLUME_KEY_ENABLE = "volume_key_enable";
		/** 음악재생시 볼륨키 사용여부 */
		public static final String KEY_VOLUME_KEY_MUSIC_PLAYING_ENABLE = "volume_key_music_playing_enable";
		public static final String KEY_LOCK_ENABLE = "lock_enable";
		public static final String KEY_BOOT_LOCK_SHOW = "boot_lock_show";
		public static final String KEY_RING_SHOW_LOCK = "ring_show_lock";
		
		/** 언락화면 효과음 */
		public static final String KEY_UNLOCK_SOUND_VALUE = "unlock_sound";
		/** 언락 애니메이션 */
		public static final String KEY_UNLOCK_ANIM_VALUE = "unlock_anim_value";
		/** 자동 화면 끄기 시간 설정값 */
		public static final String KEY_SCREEN_OFF_TIME_VALUE = "screen_off_time_value";
		/** 터치 사운드 볼륨 값 */
		public static final String KEY_SOUND_VOLUME_VALUE = "sound_volume";
		/** 화면 오프 사운드 볼륨 값 */
		public static final String KEY_TURN_OFF_LOCK_SOUND_VALUE = "turn_off_lock_sound";
		/** 자동사운드 볼륨조절 값 */
		public static final String KEY_AUTO_SOUND_VOLUME_VALUE = "auto_sound_volume";
		
		/** 점메뉴바 테마 타입 */
		public static final String KEY_LOCK_SCREEN_THEME_TYPE = "lock_screen_theme_type";
		
		/** 점메뉴바 메인 도움말 Hide */
		public static final String KEY_HELP_MAIN_HIDE = "help_main_hide";
		/** 점메뉴바 좌측메뉴 도움말 Hide */
		public static final String KEY_HELP_LEFT_MENU_HIDE = "help_left_menu_hide";
		/** 점메뉴바 우측메뉴 도움말 Hide */
		public static final String KEY_HELP_RIGHT_MENU_HIDE = "help_right_menu_hide";
		/** 점메뉴바 위젯위설정 도움말  Hide */
		public static final String KEY_HELP_WIDGET_HIDE = "help_widget_hide";
		
		/** 앱 아이콘 이름 Hide */
		public static final String KEY_APPS_ICON_NAME_HIDE = "apps_icon_name_hide";
	}
	
}
