/*
 * Named Locale constants; DEFAULT and SIMPLE both hold Locale.SIMPLIFIED_CHINESE, so they compare
 * equal.
 */
package com.zenmelia.teamlibrary.finals;

import java.util.Locale;

public interface LocaleSet {
	Locale DEFAULT = Locale.SIMPLIFIED_CHINESE;

	Locale SIMPLE = Locale.SIMPLIFIED_CHINESE;

	Locale TRADITION = Locale.TRADITIONAL_CHINESE;

	Locale ENGLISH = Locale.ENGLISH;

	Locale JAPAN = Locale.JAPANESE;

}
