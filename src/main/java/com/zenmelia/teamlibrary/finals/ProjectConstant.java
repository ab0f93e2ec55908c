/*
 * Interface of shared String key constants, so every user refers to one spelling of each key.
 */
package com.zenmelia.teamlibrary.finals;

public interface ProjectConstant {

	String KEY_IS_FIRST = "key_is_first";

	String KEY_LAST_PHONE = "key_LAST_PHONE";

	String KEY_PSWD = "key_pswd";
	
	String KEY_USERINFO = "key_userinfo";
	
	String KEY_USERLIST = "key_userilist";

	String KEY_DAIBAN_KEY = "key_daiban_data";

	/**
	 * This value differs from KEY_IS_FIRST's, so the two constants name separate keys.
	 */
	String KEY_First_LOGIN = "key_is_frist_login";

	String KEY_CAN_MSG_SEND = "key_msgsend";

	String KEY_LOCALE = "key_locale";
}
