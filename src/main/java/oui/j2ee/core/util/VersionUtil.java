/*
 * Compares version strings by right-aligning every part to a fixed width with spaces and comparing
 * the joined strings as text. As a result, numeric parts no longer than that width order
 * numerically. The three compare overloads differ only in width (5 by default) and separator ("."
 * by default). Each maps the result to "pass" or "fail" against a pattern of "<", ">", "==", "<="
 * or ">=". VERSION_ORDER sorts with the same default conversion.
 */
package oui.j2ee.core.util;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * {@code VersionUtil}: Util class having methods to compare versions
 *
 */
public class VersionUtil {
    /** Orders version strings part by part, as compare does, so "10.0" comes after "9.0". */
    public static final Comparator<String> VERSION_ORDER = (v1, v2) -> convertString(v1).compareTo(convertString(v2));

    /**
     * The pattern is matched ignoring case, and any value other than the five above returns
     * "fail". Example: compare("11.2", "9.1", ">=") compares "   11    2" with "    9    1". At
     * the fourth character '1' beats ' ', so the result is ">" and the call passes.
     */
    public static String compare(String v1, String v2, String pattern){
        
        String ret = "fail";
        
        String s1 = convertString(v1);
        String s2 = convertString(v2);
       
        int cmp = s1.compareTo(s2);
        // Only the sign of compareTo is used, not its size.
        String cmpStr = cmp < 0 ? "<" : cmp > 0 ? ">" : "==";
        
        if(pattern.equalsIgnoreCase(cmpStr)){
            ret = "pass";
        }else if(pattern.equalsIgnoreCase(">=")){
            if (cmpStr.equalsIgnoreCase(">") || cmpStr.equalsIgnoreCase("==")){
                ret = "pass";               
            }
        }else if(pattern.equalsIgnoreCase("<=")){
            if (cmpStr.equalsIgnoreCase("<") || cmpStr.equalsIgnoreCase("==")){
                ret = "pass";
            }
        }else{
            ret = "fail";
        }
        return ret;        
                         
    }
    /**
     * Parts longer than maxWidth are kept whole rather than cut, so only parts no longer than
     * maxWidth line up with each other.
     */
    public static String compare(String v1, String v2, String pattern, int maxWidth){
        
        String ret = "fail";
        
        String s1 = convertString(v1, maxWidth);
        String s2 = convertString(v2, maxWidth);
       
        int cmp = s1.compareTo(s2);
        String cmpStr = cmp < 0 ? "<" : cmp > 0 ? ">" : "==";
        
        if(pattern.equalsIgnoreCase(cmpStr)){
            ret = "pass";
        }else if(pattern.equalsIgnoreCase(">=")){
            if (cmpStr.equalsIgnoreCase(">") || cmpStr.equalsIgnoreCase("==")){
                ret = "pass";               
            }
        }else if(pattern.equalsIgnoreCase("<=")){
            if (cmpStr.equalsIgnoreCase("<") || cmpStr.equalsIgnoreCase("==")){
                ret = "pass";
            }
        }else{
            ret = "fail";
        }
        return ret;        
                         
    }
    
    /**
     * The separator is matched literally, so "1-2-3" with separator "-" splits into three parts.
     */
    public static String compare(String v1, String v2, String pattern, int maxWidth, String separator){
        
        String ret = "fail";
        
        String s1 = convertString(v1, maxWidth, separator);
        String s2 = convertString(v2, maxWidth, separator);
       
        int cmp = s1.compareTo(s2);
        String cmpStr = cmp < 0 ? "<" : cmp > 0 ? ">" : "==";
        
        if(pattern.equalsIgnoreCase(cmpStr)){
            ret = "pass";
        }else if(pattern.equalsIgnoreCase(">=")){
            if (cmpStr.equalsIgnoreCase(">") || cmpStr.equalsIgnoreCase("==")){
                ret = "pass";               
            }
        }else if(pattern.equalsIgnoreCase("<=")){
            if (cmpStr.equalsIgnoreCase("<") || cmpStr.equalsIgnoreCase("==")){
                ret = "pass";
            }
        }else{
            ret = "fail";
        }
        return ret;        
                         
    } 
    
    private static String convertString(String version){
        return translatedVersion(version, ".", 5);
    }
    private static String convertString(String version, int maxWidth){
        return translatedVersion(version, ".", maxWidth);
    } 
    private static String convertString(String version, int maxWidth, String separator){
        return translatedVersion(version, separator, maxWidth);
    } 
    
    // pads every part of the version to maxWidth so that the strings compare part by part
    private static String translatedVersion(String version, String sep, int maxWidth){
        
        // LITERAL keeps a separator such as "." or "|" from being read as a regex. Trailing empty
        // parts are dropped by split, so "1.0." and "1.0" convert the same.
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for(String s : split){
            // With width 5, "9" becomes "    9" and "10" becomes "   10"; space sorts before
            // digits, so 10 > 9. A shorter version that is a prefix sorts first: "1.0" gives "
            // 1    0", which is less than "    1    0    0" for "1.0.0".
            sb.append(String.format("%" + maxWidth + 's',s));
        }
        return sb.toString();    
    }
    
   
}
