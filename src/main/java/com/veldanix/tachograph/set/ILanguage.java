/*
 * Callback through which a language picked from the list is reported; LanguageActivity implements
 * it.
 */
package com.veldanix.tachograph.set;

import com.veldanix.pojo.LanguagePojo;

public interface ILanguage {
	void checkItews(LanguagePojo obj);
}
