/*
 * Orders strings with the default locale's collator instead of raw char codes, for sorting English
 * and Chinese text together.
 */
package com.widget.view;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 针对英文字符、汉字字符的比较
 *
 */
public class AlphabetComparator implements Comparator<String>{
    private RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.getDefault());

    @Override
	public int compare(String o1, String o2) {
    	CollationKey key1 = collator.getCollationKey(o1);
    	CollationKey key2 = collator.getCollationKey(o2);
        // Each key's source string is the original argument, so this compares o1 and o2 under the
        // collator's rules.
        return collator.compare(key1.getSourceString(), key2.getSourceString());
    }

}
