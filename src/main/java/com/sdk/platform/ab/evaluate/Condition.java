/*
 * Evaluates one targeting condition against a user. meet picks a matcher by the condition's type,
 * and each matcher reads the user attribute named by subject and tests it against the operand
 * strings in objects using the predicate. A positive predicate is true if any operand matches. A
 * negated one is true only if no operand matches, so once the attribute is usable, an empty
 * operand list gives false and true respectively. The string, number, semver and datetime matchers
 * catch and log their errors and report them as a non-match. Segment conditions look up operand
 * names in the map passed to meet and defer to Segment.contains.
 */
package com.sdk.platform.ab.evaluate;

import com.sdk.platform.ab.FPUser;
import com.sdk.platform.common.PlatformLog;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.semver4j.Semver;

/**
 * 條件類別
 */
public class Condition {
    private static final String TAG = "Condition";
    
    /**
     * Name of the user attribute read through FPUser.getAttr.
     */
    private final String subject;
    /**
     * Operand strings compared against the attribute; the list is stored and returned as given,
     * not copied.
     */
    private final List<String> objects;
    /**
     * Selects the matcher in meet: string, number, semver, datetime or segment; any other value
     * makes meet return false.
     */
    private final String type;
    /**
     * Names the comparison inside the chosen matcher, such as "is one of" or ">="; an unknown
     * value gives false.
     */
    private final String predicate;
    
    /**
     * 構造函數
     */
    public Condition(String subject, List<String> objects, String type, String predicate) {
        this.subject = subject;
        this.objects = objects;
        this.type = type;
        this.predicate = predicate;
    }
    
    /**
     * 獲取主題
     */
    public String getSubject() {
        return subject;
    }
    
    /**
     * 獲取對象列表
     */
    public List<String> getObjects() {
        return objects;
    }
    
    /**
     * 獲取類型
     */
    public String getType() {
        return type;
    }
    
    /**
     * 獲取謂詞
     */
    public String getPredicate() {
        return predicate;
    }
    
    /**
     * 評估條件是否滿足
     */
    public boolean meet(FPUser user, Map<String, Segment> segments) {
        // A null type throws NullPointerException from this String switch instead of reaching
        // default.
        switch (type) {
            case "string":
                return matchStringPredicate(user);
            case "number":
                return matchNumberPredicate(user);
            case "semver":
                return matchSemverPredicate(user);
            case "datetime":
                return matchDatetimePredicate(user);
            case "segment":
                // Without a segments map, a segment condition is false for both "is in" and "is
                // not in".
                return segments != null && matchSegmentPredicate(user, segments);
            default:
                return false;
        }
    }
    
    /**
     * 匹配字符串謂詞
     */
    private boolean matchStringPredicate(FPUser user) {
        String userAttribute = user.getAttr(subject);
        // A null or whitespace-only attribute fails every string predicate, including negated ones
        // such as "is not any of", before any operand is looked at.
        if (userAttribute == null || userAttribute.trim().isEmpty()) {
            return false;
        }
        
        // Everything below, including a null predicate in the switch, a null operand or an invalid
        // regex, is caught and turned into false.
        try {
            switch (predicate) {
                // Exact, case-sensitive equality; for example, attribute "beta" with operands
                // ["alpha","beta"] returns true on the second operand.
                case "is one of":
                    for (String object : objects) {
                        if (userAttribute.equals(object)) {
                            return true;
                        }
                    }
                    return false;
                case "is not any of":
                    for (String object : objects) {
                        if (userAttribute.equals(object)) {
                            return false;
                        }
                    }
                    return true;
                case "contains":
                    for (String object : objects) {
                        if (userAttribute.contains(object)) {
                            return true;
                        }
                    }
                    return false;
                case "does not contain":
                    for (String object : objects) {
                        if (userAttribute.contains(object)) {
                            return false;
                        }
                    }
                    return true;
                case "starts with":
                    for (String object : objects) {
                        if (userAttribute.startsWith(object)) {
                            return true;
                        }
                    }
                    return false;
                case "does not start with":
                    for (String object : objects) {
                        if (userAttribute.startsWith(object)) {
                            return false;
                        }
                    }
                    return true;
                case "ends with":
                    for (String object : objects) {
                        if (userAttribute.endsWith(object)) {
                            return true;
                        }
                    }
                    return false;
                case "does not end with":
                    for (String object : objects) {
                        if (userAttribute.endsWith(object)) {
                            return false;
                        }
                    }
                    return true;
                // Patterns are compiled on every call, and find() looks for a match anywhere, so
                // operand "bc" matches "abcd" unless the pattern is anchored with ^ and $.
                case "matches regex":
                    for (String object : objects) {
                        Pattern pattern = Pattern.compile(object);
                        if (pattern.matcher(userAttribute).find()) {
                            return true;
                        }
                    }
                    return false;
                // An invalid pattern throws, and the catch turns that into false, so this negated
                // check fails rather than passes on a bad regex.
                case "does not match regex":
                    for (String object : objects) {
                        Pattern pattern = Pattern.compile(object);
                        if (pattern.matcher(userAttribute).find()) {
                            return false;
                        }
                    }
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            // Only the log records the failure; the caller sees it as a plain non-match.
            PlatformLog.e(TAG, "Error matching string predicate", e);
            return false;
        }
    }
    
    /**
     * 匹配數字謂詞
     */
    private boolean matchNumberPredicate(FPUser user) {
        try {
            // A missing attribute makes parseDouble throw NullPointerException, and a non-numeric
            // one throws NumberFormatException; both end in the catch and return false.
            double userAttribute = Double.parseDouble(user.getAttr(subject));
            
            switch (predicate) {
                // Doubles are compared exactly, so "10" and "10.0" are equal; each operand is
                // parsed only when reached, so a bad operand after a match is never parsed.
                case "=":
                    for (String object : objects) {
                        if (userAttribute == Double.parseDouble(object)) {
                            return true;
                        }
                    }
                    return false;
                case "!=":
                    for (String object : objects) {
                        if (userAttribute == Double.parseDouble(object)) {
                            return false;
                        }
                    }
                    return true;
                // Ordering predicates are true if the attribute beats any operand: 3.5 with > and
                // operands ["5","3"] fails on 5, then passes on 3.
                case ">":
                    for (String object : objects) {
                        if (userAttribute > Double.parseDouble(object)) {
                            return true;
                        }
                    }
                    return false;
                case ">=":
                    for (String object : objects) {
                        if (userAttribute >= Double.parseDouble(object)) {
                            return true;
                        }
                    }
                    return false;
                case "<":
                    for (String object : objects) {
                        // For < and <=, any operand above the attribute is enough: 5 with < and
                        // ["3","8"] fails on 3 and passes on 8.
                        if (userAttribute < Double.parseDouble(object)) {
                            return true;
                        }
                    }
                    return false;
                case "<=":
                    for (String object : objects) {
                        if (userAttribute <= Double.parseDouble(object)) {
                            return true;
                        }
                    }
                    return false;
                default:
                    return false;
            }
        } catch (Exception e) {
            PlatformLog.e(TAG, "Error matching number predicate", e);
            return false;
        }
    }
    
    /**
     * 匹配語義版本謂詞
     */
    private boolean matchSemverPredicate(FPUser user) {
        try {
            Semver userAttribute;
            String attrValue = user.getAttr(subject);
            // Any exception thrown while parsing or comparing versions lands in the catch and
            // gives false.
            userAttribute = Semver.parse(attrValue);
            
            switch (predicate) {
                case "=":
                    for (String object : objects) {
                        // Each operand is handed to the Semver comparison as text; "!=" below is
                        // true only when no operand is equal.
                        if (userAttribute.isEqualTo(object)) {
                            return true;
                        }
                    }
                    return false;
                case "!=":
                    for (String object : objects) {
                        if (userAttribute.isEqualTo(object)) {
                            return false;
                        }
                    }
                    return true;
                case ">":
                    for (String object : objects) {
                        if (userAttribute.isGreaterThan(object)) {
                            return true;
                        }
                    }
                    return false;
                case ">=":
                    for (String object : objects) {
                        if (userAttribute.isGreaterThanOrEqualTo(object)) {
                            return true;
                        }
                    }
                    return false;
                case "<":
                    for (String object : objects) {
                        if (userAttribute.isLowerThan(object)) {
                            return true;
                        }
                    }
                    return false;
                case "<=":
                    for (String object : objects) {
                        if (userAttribute.isLowerThanOrEqualTo(object)) {
                            return true;
                        }
                    }
                    return false;
                default:
                    return false;
            }
        } catch (Exception e) {
            PlatformLog.e(TAG, "Error matching semver predicate", e);
            return false;
        }
    }
    
    /**
     * 匹配日期時間謂詞
     */
    private boolean matchDatetimePredicate(FPUser user) {
        String userAttributeStr = user.getAttr(subject);
        long userAttribute;
        
        try {
            // A missing attribute is replaced by the current time in whole seconds since the
            // epoch, which is then compared with operands parsed as longs.
            if (userAttributeStr == null) {
                userAttribute = System.currentTimeMillis() / 1000;
            } else {
                userAttribute = Long.parseLong(userAttributeStr);
            }
            
            switch (predicate) {
                // "after" is inclusive: attribute 1000 with operand "1000" gives true here, while
                // "before" below is strict and gives false for the same values.
                case "after":
                    for (String object : objects) {
                        if (userAttribute >= Long.parseLong(object)) {
                            return true;
                        }
                    }
                    return false;
                case "before":
                    for (String object : objects) {
                        if (userAttribute < Long.parseLong(object)) {
                            return true;
                        }
                    }
                    return false;
                default:
                    return false;
            }
        } catch (Exception e) {
            PlatformLog.e(TAG, "Error matching datetime predicate", e);
            return false;
        }
    }
    
    /**
     * 匹配區段謂詞
     */
    private boolean matchSegmentPredicate(FPUser user, Map<String, Segment> segments) {
        // This matcher has no catch, so a null predicate or a null objects list throws to the
        // caller.
        switch (predicate) {
            case "is in":
                for (String object : objects) {
                    // Operand names missing from the map are skipped, so with only unknown names
                    // "is in" is false and "is not in" is true; the full map is passed on to
                    // Segment.contains.
                    Segment segment = segments.get(object);
                    if (segment != null && segment.contains(user, segments)) {
                        return true;
                    }
                }
                return false;
            case "is not in":
                for (String object : objects) {
                    Segment segment = segments.get(object);
                    if (segment != null && segment.contains(user, segments)) {
                        return false;
                    }
                }
                return true;
            default:
                return false;
        }
    }
    
    /**
     * 不解析 JSON，始終返回 null
     */
    public static Condition fromJson(Object json) {
        // Returns null for any input; Repository builds conditions with the constructor instead.
        return null;
    }
}
