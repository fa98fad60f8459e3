/*
 * Orders strings longest first and breaks ties by natural order. Null counts as length 0 and sorts
 * before an empty string. The constructor ignores its argument.
 */
package app.core.util.for_;

import java.util.Comparator;

public class LengthComparator implements Comparator {

	public LengthComparator(ShieldFilter navigator) {
	}

	@Override
	public int compare(Object o1, Object o2) {
		String s1 = (String) o1;
		String s2 = (String) o2;
		int len1 = s1 != null ? s1.length() : 0;
		int len2 = s2 != null ? s2.length() : 0;
		if(len1 != len2) {
			return len2 - len1;
		}
		if(s1 != null && s2 != null) {
			return s1.compareTo(s2);
		}
		if(s1 == null && s2 == null) {
			return 0;
		}
		return s1 == null ? -1 : 1;
	}
}
