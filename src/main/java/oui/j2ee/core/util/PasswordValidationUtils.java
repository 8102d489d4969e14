/*
 * Checks a candidate password against configurable rules and throws JOUIInvalidInputException with
 * a keyed message at the first rule it breaks. validate runs the checks in a fixed order: overall
 * length, reversed username, username, per-character repeat limit, character-class minimums, runs
 * of one repeated character, the non-letter minimum, and the digit-or-special minimum. Each limit
 * lives in a mutable field that is set through the bean setters before validate is called. A zero
 * limit or false flag turns its check off, except minPasswordLength, which is always compared.
 * Instances hold only this configuration, so one object can validate many passwords under the same
 * policy.
 */
package oui.j2ee.core.util;

import java.util.HashMap;
import java.util.Map;

import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.message.MessageFormat;

public class PasswordValidationUtils {

    /**
     * The order decides which message is reported when several rules fail; for example, "ab" under
     * the defaults fails on length before anything else. A null password throws
     * NullPointerException in checkPasswordLength when it calls trim. The username is only read
     * when one of the username flags is on.
     */
    public void validate(String username, String password) throws JOUIInvalidInputException {
        checkPasswordLength(password);
        checkContainReverseUsername(username, password);
        checkContainUsername(username, password);
        checkMaxInstanceOfChar(password);
        checkCharacter(password);
        checkMaxConsecutiveChar(password);
        checkMinNonAplhabeticChar(password);
        checkMinNumericOrSpecialCharacters(password);
    }

    /**
     * @return the rejectEqualOrContainUsername
     */
    public boolean isRejectEqualOrContainUsername() {
        return rejectEqualOrContainUsername;
    }

    /**
     * @param rejectEqualOrContainUsername
     *            the rejectEqualOrContainUsername to set
     */
    public void setRejectEqualOrContainUsername(boolean rejectEqualOrContainUsername) {
        this.rejectEqualOrContainUsername = rejectEqualOrContainUsername;
    }

    /**
     * @return the rejectEqualOrContainReverseUsername
     */
    public boolean isRejectEqualOrContainReverseUsername() {
        return rejectEqualOrContainReverseUsername;
    }

    /**
     * @param rejectEqualOrContainReverseUsername
     *            the rejectEqualOrContainReverseUsername to set
     */
    public void setRejectEqualOrContainReverseUsername(boolean rejectEqualOrContainReverseUsername) {
        this.rejectEqualOrContainReverseUsername = rejectEqualOrContainReverseUsername;
    }

    /**
     * @return the maxPasswordLength
     */
    public int getMaxPasswordLength() {
        return maxPasswordLength;
    }

    /**
     * @param maxPasswordLength
     *            the maxPasswordLength to set
     */
    public void setMaxPasswordLength(int maxPasswordLength) {
        this.maxPasswordLength = maxPasswordLength;
    }

    /**
     * @return the minPasswordLength
     */
    public int getMinPasswordLength() {
        return minPasswordLength;
    }

    /**
     * @param minPasswordLength
     *            the minPasswordLength to set
     */
    public void setMinPasswordLength(int minPasswordLength) {
        this.minPasswordLength = minPasswordLength;
    }

    /**
     * @return the maxInstancesOfAnyCharacter
     */
    public int getMaxInstancesOfAnyCharacter() {
        return maxInstancesOfAnyCharacter;
    }

    /**
     * @param maxInstancesOfAnyCharacter
     *            the maxInstancesOfAnyCharacter to set
     */
    public void setMaxInstancesOfAnyCharacter(int maxInstancesOfAnyCharacter) {
        this.maxInstancesOfAnyCharacter = maxInstancesOfAnyCharacter;
    }

    /**
     * @return the maxConsecutiveCharacters
     */
    public int getMaxConsecutiveCharacters() {
        return maxConsecutiveCharacters;
    }

    /**
     * @param maxConsecutiveCharacters
     *            the maxConsecutiveCharacters to set
     */
    public void setMaxConsecutiveCharacters(int maxConsecutiveCharacters) {
        this.maxConsecutiveCharacters = maxConsecutiveCharacters;
    }

    /**
     * @return the minAlphabeticCharacters
     */
    public int getMinAlphabeticCharacters() {
        return minAlphabeticCharacters;
    }

    /**
     * @param minAlphabeticCharacters
     *            the minAlphabeticCharacters to set
     */
    public void setMinAlphabeticCharacters(int minAlphabeticCharacters) {
        this.minAlphabeticCharacters = minAlphabeticCharacters;
    }

    /**
     * @return the minNumericCharacters
     */
    public int getMinNumericCharacters() {
        return minNumericCharacters;
    }

    /**
     * @param minNumericCharacters
     *            the minNumericCharacters to set
     */
    public void setMinNumericCharacters(int minNumericCharacters) {
        this.minNumericCharacters = minNumericCharacters;
    }

    /**
     * @return the minLowercaseCharacters
     */
    public int getMinLowercaseCharacters() {
        return minLowercaseCharacters;
    }

    /**
     * @param minLowercaseCharacters
     *            the minLowercaseCharacters to set
     */
    public void setMinLowercaseCharacters(int minLowercaseCharacters) {
        this.minLowercaseCharacters = minLowercaseCharacters;
    }

    /**
     * @return the minUppercaseCharacters
     */
    public int getMinUppercaseCharacters() {
        return minUppercaseCharacters;
    }

    /**
     * @param minUppercaseCharacters
     *            the minUppercaseCharacters to set
     */
    public void setMinUppercaseCharacters(int minUppercaseCharacters) {
        this.minUppercaseCharacters = minUppercaseCharacters;
    }

    /**
     * @return the minNonAlphanumericCharacters
     */
    public int getMinNonAlphanumericCharacters() {
        return minNonAlphanumericCharacters;
    }

    /**
     * @param minNonAlphanumericCharacters
     *            the minNonAlphanumericCharacters to set
     */
    public void setMinNonAlphanumericCharacters(int minNonAlphanumericCharacters) {
        this.minNonAlphanumericCharacters = minNonAlphanumericCharacters;
    }

    /**
     * @return the minNonAlphabeticCharacters
     */
    public int getMinNonAlphabeticCharacters() {
        return minNonAlphabeticCharacters;
    }

    /**
     * @param minNonAlphabeticCharacters
     *            the minNonAlphabeticCharacters to set
     */
    public void setMinNonAlphabeticCharacters(int minNonAlphabeticCharacters) {
        this.minNonAlphabeticCharacters = minNonAlphabeticCharacters;
    }

    /**
     * @return the minNumericOrSpecialCharacters
     */
    public int getMinNumericOrSpecialCharacters() {
        return minNumericOrSpecialCharacters;
    }

    /**
     * @param minNumericOrSpecialCharacters
     *            the minNumericOrSpecialCharacters to set
     */
    public void setMinNumericOrSpecialCharacters(int minNumericOrSpecialCharacters) {
        this.minNumericOrSpecialCharacters = minNumericOrSpecialCharacters;
    }

    /**
     * By default both username checks are off, there is no upper length limit, at least 8
     * characters are needed after trimming, and at least one non-letter is required. Every other
     * minimum or maximum is 0 and so is skipped.
     */
    private boolean rejectEqualOrContainUsername = false;
    private boolean rejectEqualOrContainReverseUsername = false;
    /**
     * Zero means unbounded; checkPasswordLength compares against this value only when it is
     * nonzero.
     */
    private int maxPasswordLength = 0;
    private int minPasswordLength = 8;
    private int maxInstancesOfAnyCharacter = 0;
    private int maxConsecutiveCharacters = 0;
    private int minAlphabeticCharacters = 0;
    private int minNumericCharacters = 0;
    private int minLowercaseCharacters = 0;
    private int minUppercaseCharacters = 0;
    private int minNonAlphanumericCharacters = 0;
    private int minNonAlphabeticCharacters = 1;
    private int minNumericOrSpecialCharacters = 0;

    /**
     * Reverses the username's characters and looks for them anywhere in the password, ignoring
     * case. For example, username "alice" becomes "ecila", which matches inside "Ecila#77".
     */
    private void checkContainReverseUsername(String username, String password) throws JOUIInvalidInputException {
        if (isRejectEqualOrContainReverseUsername()) {
            // A username that is null or only whitespace cannot be compared, so it is reported as
            // an error instead of passing; this happens only while the flag is on.
            if ((username == null) || (username.trim().length() == 0)) {
                throw new JOUIInvalidInputException(MessageFormat.formatKey("pv.empty.username"));
            }
            String reversedUsername = new StringBuffer(username).reverse().toString();
            int index = password.toLowerCase().indexOf(reversedUsername.toLowerCase());
            if (index >= 0)
                throw new JOUIInvalidInputException(MessageFormat.formatKey("pv.reverse.username"));
        }
    }

    /**
     * Matches the username in its original order as a case-insensitive substring, so "Alice"
     * inside "myALICEpw1" fails, and so does a password equal to the username.
     */
    private void checkContainUsername(String username, String password) throws JOUIInvalidInputException {
        if (isRejectEqualOrContainUsername()) {
            if ((username == null) || (username.trim().length() == 0)) {
                throw new JOUIInvalidInputException(MessageFormat.formatKey("pv.empty.username"));
            }

            int index = password.toLowerCase().indexOf(username.toLowerCase());
            if (index >= 0)
                throw new JOUIInvalidInputException(MessageFormat.formatKey("pv.username.notallowed"));
        }
    }

    /**
     * Measures length after trimming surrounding whitespace, so "  abc1234  " counts as 7 and
     * fails the default minimum of 8. The later checks count the untrimmed characters.
     */
    private void checkPasswordLength(String pwd) throws JOUIInvalidInputException {
        int length = pwd.trim().length();
        if (length < getMinPasswordLength()) {
            throw new JOUIInvalidInputException(MessageFormat.formatKey("pv.min.pass.chars", getMinPasswordLength()));
        }
        // max password length is set and current password length is more than
        // max pwd length
        if ((getMaxPasswordLength() != 0) && (length > getMaxPasswordLength())) {
            throw new JOUIInvalidInputException(MessageFormat.formatKey("pv.max.pass.chars", getMaxPasswordLength()));
        }
    }

    /**
     * Counts each exact char across the whole password, not just adjacent ones, and case matters,
     * so 'a' and 'A' are separate. With a limit of 2, "abacad" fails at the third 'a'.
     */
    private void checkMaxInstanceOfChar(String pwd) throws JOUIInvalidInputException {
        final int maxInstance = getMaxInstancesOfAnyCharacter();
        if (maxInstance > 0) {
            int len = pwd.length();
            // put is overridden to add the incoming value to the stored count instead of replacing
            // it. It returns Boolean TRUE once the total exceeds maxInstance, rather than the
            // previous value. The loop below relies on that return: a plain HashMap would hand
            // back the previous Integer or null, and the Boolean cast or unboxing would fail.
            Map map = new HashMap() {
                @Override
                public Object put(Object key, Object value) {
                    Integer i = (Integer) super.get(key);
                    if (i == null) {
                        i = (Integer) value;
                        super.put(key, value);
                    } else {
                        i = new Integer(i.intValue() + ((Integer) value).intValue());
                        super.put(key, i);
                    }
                    if (i.intValue() > maxInstance) {
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
            };

            for (int i = 0; i < len; i++) {
                char c = pwd.charAt(i);
                boolean rtn = ((Boolean) map.put(new Character(c), new Integer(1))).booleanValue();
                if (rtn == true) {
                    throw new JOUIInvalidInputException(
                            MessageFormat.formatKey("pv.min.inst.chars", getMaxInstancesOfAnyCharacter()));
                }
            }
        }
    }

    /**
     * Holds the length of the current run of identical chars in sum; when the next char differs,
     * the finished run is checked and sum is reset. With a limit of 2, "aaab" reaches sum 3 at the
     * third 'a', the next char 'b' differs, and 3 > 2 throws.
     */
    private void checkMaxConsecutiveChar(String pwd) throws JOUIInvalidInputException {
        int maxConsecutive = getMaxConsecutiveCharacters();
        if (maxConsecutive > 0) {
            int len = pwd.length();
            int sum = 0;
            for (int i = 0; i < len; i++) {
                sum++;
                char c = pwd.charAt(i);
                if (i + 1 < len) {
                    char next_c = pwd.charAt(i + 1);
                    if (c != next_c) {
                        if (sum > maxConsecutive) {
                            throw new JOUIInvalidInputException(
                                    MessageFormat.formatKey("pv.max.consec.chars", getMaxConsecutiveCharacters()));
                        }
                        sum = 0;
                    }
                }
            }
            // The last run never meets a differing next char inside the loop, so it is checked
            // here; without this, "abbb" would pass a limit of 2.
            if (sum > maxConsecutive) {
                throw new JOUIInvalidInputException(
                        MessageFormat.formatKey("pv.max.consec.chars", getMaxConsecutiveCharacters()));
            }
        }
    }

    /**
     * Tallies every char in one pass. Lowercase and uppercase letters count as alphabetic, digits
     * as numeric, and everything else, including spaces and letters with no case, as
     * non-alphanumeric. "Ab1!" gives 2 alphabetic, 1 numeric, 1 lowercase, 1 uppercase and 1
     * non-alphanumeric. The minimums are then tested in that order, and only those above zero.
     */
    private void checkCharacter(String pwd) throws JOUIInvalidInputException {
        int minAlphabetic = getMinAlphabeticCharacters();
        int minNumeric = getMinNumericCharacters();
        int minLowcase = getMinLowercaseCharacters();
        int minUppercase = getMinUppercaseCharacters();
        int minNonAlphanumber = getMinNonAlphanumericCharacters();

        int alnumber = 0;
        int numnumber = 0;
        int lcnumber = 0;
        int ucnumber = 0;
        int nnumber = 0;

        int len = pwd.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = pwd.charAt(i);
            // continue skips the digit test, so a letter is never counted twice.
            if (Character.isLowerCase(c)) {
                alnumber++;
                lcnumber++;
                continue;
            }
            if (Character.isUpperCase(c)) {
                alnumber++;
                ucnumber++;
                continue;
            }
            if (Character.isDigit(c)) {
                numnumber++;
            } else {
                nnumber++;
            }
        }
        if (minAlphabetic > 0) {
            if (alnumber < minAlphabetic) {
                throw new JOUIInvalidInputException(
                        MessageFormat.formatKey("pv.min.alpha.chars", getMinAlphabeticCharacters()));
            }
        }
        if (minNumeric > 0) {
            if (numnumber < minNumeric) {
                throw new JOUIInvalidInputException(
                        MessageFormat.formatKey("pv.min.num.chars", getMinNumericCharacters()));
            }
        }
        if (minLowcase > 0) {
            if (lcnumber < minLowcase) {
                throw new JOUIInvalidInputException(
                        MessageFormat.formatKey("pv.min.lc.chars", getMinLowercaseCharacters()));
            }
        }
        if (minUppercase > 0) {
            if (ucnumber < minUppercase) {
                throw new JOUIInvalidInputException(
                        MessageFormat.formatKey("pv.min.up.chars", getMinUppercaseCharacters()));
            }
        }
        if (minNonAlphanumber > 0) {
            if (nnumber < minNonAlphanumber) {
                throw new JOUIInvalidInputException(
                        MessageFormat.formatKey("pv.min.nonalpha.chars", getMinNonAlphanumericCharacters()));
            }
        }
    }

    /**
     * Counts non-letters as the total length minus the Character.isLetter count. With the default
     * minimum of 1, "password" has 8 letters and 0 non-letters and is rejected, while "passw0rd"
     * has 1 and passes. Being public, it can be called on its own without the other checks.
     */
    public void checkMinNonAplhabeticChar(String pwd) throws JOUIInvalidInputException {
        if (getMinNonAlphabeticCharacters() > 0) {
            int nonalphaLength = pwd.length() - countAlphabet(pwd);
            if (nonalphaLength < getMinNonAlphabeticCharacters()) {
                throw new JOUIInvalidInputException(
                        MessageFormat.formatKey("pv.min.nonalphabetic.chars", getMinNonAlphabeticCharacters()));
            }
        }
    }

    /**
     * Character.isLetter accepts letters from any script, not only ASCII, so "é" counts as
     * alphabetic here.
     */
    int countAlphabet(String pwd) {
        char chars[] = pwd.toCharArray();
        int alphaCount = 0;
        for (char c : chars) {
            if (Character.isLetter(c)) {
                alphaCount++;
            }
        }
        return alphaCount;
    }

    private int countNumeric(String pwd) {
        char chars[] = pwd.toCharArray();
        int numericCount = 0;
        for (char c : chars) {
            if (Character.isDigit(c)) {
                numericCount++;
            }
        }
        return numericCount;
    }

    /**
     * Anything that is neither a letter nor a digit counts, including whitespace and punctuation.
     */
    private int countSpecial(String pwd) {
        char chars[] = pwd.toCharArray();
        int specialCount = 0;
        for (char c : chars) {
            if (!Character.isLetterOrDigit(c)) {
                specialCount++;
            }
        }
        return specialCount;
    }

    /**
     * Adds digits to other non-letters. With a minimum of 2, "Secret1!" gives 1 + 1 = 2 and
     * passes, while "Secretxx1" gives 1 and fails.
     */
    private void checkMinNumericOrSpecialCharacters(String pwd) throws JOUIInvalidInputException {
        if (getMinNumericOrSpecialCharacters() > 0) {
            int numericCount = countNumeric(pwd);
            int specialCount = countSpecial(pwd);
            if (numericCount + specialCount < getMinNumericOrSpecialCharacters()) {
                throw new JOUIInvalidInputException(MessageFormat.formatKey("pv.min.numeric.or.special.chars",
                        getMinNumericOrSpecialCharacters()));
            }
        }
    }
}
