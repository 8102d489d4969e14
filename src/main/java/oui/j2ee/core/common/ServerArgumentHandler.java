package oui.j2ee.core.common;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oui.j2ee.core.exception.JOUIInvalidInputException;

/**
 * This ServerArgumentHandler class merges the user input arguments into the existing arguments and
 * returns the result. Arguments with and without a size postfix like k K m M g G are supported.
 * Note: if an invalid argument is passed to this ServerArgumentHandler, a JOUIInvalidInputException is thrown.
 */
public class ServerArgumentHandler {
	
	/** The logger. */
	private static final Logger logger = Logger.getLogger(ServerArgumentHandler.class.getName());
	
	/** The resulted args. */
	private String resultedArgs = new String();
	
	/** The Constant VM_ARG_WORD_PATTERN. */
	private static final String VM_ARG_WORD_PATTERN = "\\-([[\\w\\W]+[\\d]+([kKmMgG]){1}]|[\\w]+)(:)?(\\+|\\-)?([[\\d]+([kKmMgG]){1}]|[\\d]+|[\\w]+)";
	
	/** The Constant VM_ARG_EXPRESSION_PATTERN. */
	private static final String VM_ARG_EXPRESSION_PATTERN = "\\-[\\w\\W]+\\=([\\d+.\\d+[kKmMgG]]|[\\w|\\W])+";
	
	/** The Constant VM_ARG_INTEGER_PATTERNS. */
    private static final String VM_ARG_INTEGER_PATTERNS = "[\\d]+[kKmMgG]{1}";
    
	/** The Constant INTEGER_PATTERNS. */
	private static final String INTEGER_PATTERNS = "[\\d]+";
    
	/** The v m arg word pattern. */
 	private  final Pattern vMArgWordPattern = Pattern.compile(VM_ARG_WORD_PATTERN); 
 	
 	/** The v m arg expression pattern. */
 	private  final Pattern vMArgExpressionPattern = Pattern.compile(VM_ARG_EXPRESSION_PATTERN); 
 	
	/** The v m arg integer pattern. */
 	private final Pattern vMArgIntegerPattern = Pattern.compile(VM_ARG_INTEGER_PATTERNS); 
 	
	/** The integer pattern. */
 	private final Pattern integerPattern = Pattern.compile(INTEGER_PATTERNS);
 	
	/**
	 * Constructs ServerArgumentHandler object.
	 *
	 * @param existingArg the existing arg
	 * @param userInputArg the user input arg
	 * @param overrideExisting the override existing
	 * 
	 * @throws JOUIInvalidInputException
	 */
	public ServerArgumentHandler(String existingArg, String userInputArg, boolean overrideExisting) throws JOUIInvalidInputException{
		// All parsing and merging happens here, so an invalid token in either string throws before
		// the object exists.
		resultedArgs = process(existingArg, userInputArg, overrideExisting);
	}
	
	/**
	 * ArgumentValue private class.
	 */
	private class Value implements Comparable<Value> {
		
		/** The Constant BYTE_VALUE. */
	    private final static short BYTE_VALUE = 1024;
  		
  		/** The argument value. */
  		private String argumentValue;
  		
  		/** The argument post fix. */
  		private String argumentPostFix;
  		
  		/** The is expression. */
  		private boolean isExpression = false; 
  		
  		/**
  		 * Instantiates a new value.
  		 *
  		 * @param argumentValue the argument value
  		 * @param argumentPostFix the argument post fix
  		 * @param isExpression the is expression
  		 */
  		Value(String argumentValue, String argumentPostFix, boolean isExpression){
  			this.argumentValue = argumentValue;
  			this.argumentPostFix = argumentPostFix;
  			this.isExpression = isExpression;
  		}
  		
  		/**
  		 * Gets the argument value.
  		 *
  		 * @return the argument value
  		 */
  		public String getArgumentValue(){
  			return argumentValue;
  		}
  		
  		/**
  		 * Gets the argument post fix.
  		 *
  		 * @return the argument post fix
  		 */
  		public String getArgumentPostFix(){
  			return argumentPostFix;
  		}
  		
  		/**
  		 * Checks if is expression.
  		 *
  		 * @return true, if is expression
  		 */
  		public boolean isExpression(){
  			return isExpression;
  		}
  		
  		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
  		@Override
  		public String toString(){
  			// A missing number or postfix contributes nothing rather than the text "null".
  			return  (getArgumentValue() != null ? getArgumentValue() : "") +
  					(getArgumentPostFix() != null ? getArgumentPostFix() : ""); 
  		}
  		
  		/**
  		 * Converts the value to kilobytes based on its m or g postfix; other values are taken as they are.
  		 */
  		private double convertToKiloByte(Value o1){
			
  			// Sizes are normalised to kilobytes so that 1g and 1024m compare equal. For example,
  			// 2g becomes 2097152 and 512m becomes 524288. A k postfix or no postfix leaves the
  			// number as written.
  			if("m".equalsIgnoreCase(o1.getArgumentPostFix())){
				return (Double.parseDouble(o1.getArgumentValue()) * BYTE_VALUE);
			} else if("g".equalsIgnoreCase(o1.getArgumentPostFix())){
				return (Double.parseDouble(o1.getArgumentValue()) * BYTE_VALUE * BYTE_VALUE);
			} else {
				return Double.parseDouble(o1.getArgumentValue());
			}
  		}
  		
		/**
		 * Checks if is greater.
		 *
		 * @param o1 the o1
		 * @param o2 the o2
		 * 
		 * @return true, if is greater
		 */
		private boolean isGreater(Value o1, Value o2){
			
			if(convertToKiloByte(o1) > convertToKiloByte(o2)){
				return true;
			}else{
				return false;
			}
		}

		/* (non-Javadoc)
  		 * @see java.lang.Comparable#compareTo(java.lang.Object)
  		 */
  		public int compareTo(Value o){
  			// Returns 0 only when the other value is not numeric. Two equal numeric sizes yield
  			// -1, so a caller testing for > 0 keeps the existing value on a tie.
  			if(isNumeric(o.getArgumentValue())){
  				
  				if(isGreater(this, o)){
  					return 1;
  				}else{
  					return -1;
  				}
  			}
  			return 0;
  		}
  	}
  	
  	/**
	  * Gets the resulted string.
	  *
	  * @return the resulted string
	  */
  	public String getResultedString(){
  		return resultedArgs;
  	}
  	
	/**
	 * The process existing.
	 *
	 * @param existingArg the existing arg
	 * @param userInputArg the user input arg
	 * @param overrideExisting the override existing
	 * 
	 * @return the string
	 * 
	 * @throws JOUIInvalidInputException
	 */
	private String process(String existingArg, String userInputArg, boolean overrideExisting) throws JOUIInvalidInputException{
		
  		// User input is parsed first, so an invalid user token is reported before the existing
  		// arguments are looked at.
  		Map<String, Value> inputArgsMap = parseArguments(userInputArg);
  		
  		Map<String, Value> existingArgsMap = parseArguments(existingArg);
  		
		Map<String, Value> resultedArgsMap = updateArguments(existingArgsMap, inputArgsMap, overrideExisting);
  		
		return getResultedString(resultedArgsMap);
	}
	
	/**
	 * Gets the resulted string.
	 *
	 * @param resultedArgsMap the resulted args map
	 * 
	 * @return the resulted string
	 */
	private String getResultedString(Map<String, Value> resultedArgsMap){
		
    	StringBuffer buffer = new StringBuffer();
    	
    	for(Map.Entry<String, Value> e : resultedArgsMap.entrySet()){
    		// Expression values are rejoined with '=', while word values follow the key directly.
    		// For example, -Xmx with 512m gives "-Xmx512m". A null value prints the key alone.
    		// Every entry ends with a space, so the result has a trailing space.
    		buffer.append(e.getKey() +
    				(e.getValue() != null ? 
    						(e.getValue().isExpression() ? 
    								"=" + e.getValue() :
    								e.getValue()) :
    					"")
    				+ " ");
    	}
    	
    	return buffer.toString();
	}
	
	/**
	 * Checks if is numeric.
	 *
	 * @param inputText the input text
	 * 
	 * @return true, if is numeric
	 */
	private boolean isNumeric(String inputText){  
		
		// Only digits and at most one '.' are accepted, so "512" and "1.5" are numeric and "512m"
		// and "1.2.3" are not. Null is never numeric.
		if(inputText == null) return false;
		
		for(int i = 0; i < inputText.length(); i++){  
			if(!Character.isDigit(inputText.charAt(i))){
				if(inputText.charAt(i) != '.'){
					return false;
				}else if(inputText.charAt(i) == '.' && (inputText.length() < 2 || inputText.indexOf('.') != i)){
					return false;
				}
			}
		}
		
		return true;  
	}
	
	/**
	 * Update arguments.
	 *
	 * @param existingArgsMap the existing args map
	 * @param inputArgsMap the input args map
	 * @param overrideExisting the override existing
	 * 
	 * @return the map< string, value>
	 */
	private Map<String, Value> updateArguments(Map<String, Value> existingArgsMap,
			Map<String, Value> inputArgsMap, boolean overrideExisting) {
		
		// TreeMap sorts the output by key rather than keeping input order. Keys compare
		// case-sensitively, so "-cp" and "-CP" stay separate entries.
		Map<String, Value> resultedArgsMap = new TreeMap<String, Value>();
		
		for(Map.Entry<String, Value> e : existingArgsMap.entrySet()){
			resultedArgsMap.put(e.getKey(), e.getValue());
		}

		for(Map.Entry<String, Value> e : inputArgsMap.entrySet()){
			if(resultedArgsMap.containsKey(e.getKey())){

				Value existingValue = resultedArgsMap.get(e.getKey());
				
				if(overrideExisting){
					// If either side is non-numeric or has no value, the user value replaces the
					// existing one outright instead of being compared.
					if(existingValue == null || e.getValue() == null || !isNumeric(existingValue.getArgumentValue()) || !isNumeric(e.getValue().getArgumentValue())){
						// Classpaths are concatenated rather than replaced: the existing path
						// comes first, then the user path, joined by the platform path separator.
						// The result is marked as an expression, so it prints as key=value.
						if(e.getKey().equalsIgnoreCase("-cp") || e.getKey().equalsIgnoreCase("-classpath")){
							e.setValue(new Value(existingValue != null ? 
									existingValue.toString() + File.pathSeparator + e.getValue().toString() : 
									e.getValue().toString(), null, true));
						}
						resultedArgsMap.put(e.getKey(), e.getValue());
					} else if(e.getValue().compareTo(existingValue) > 0) {
						resultedArgsMap.put(e.getKey(), e.getValue());
					} else {
						logger.log(Level.INFO, 
							"Skipping modifying existing value (existing >= new value) found. : " + e.getKey() +
							(existingValue != null ? 
									(existingValue.isExpression() ? 
											"=" + existingValue.toString() :
											existingValue.toString()) :
								"") + " >= " + e.getKey() + 
							(e.getValue() != null ? 
									(e.getValue().isExpression() ? 
											"=" + e.getValue() :
											e.getValue()) :
								""));
					}
				}else{
					// Without override, an existing key always keeps its value and the conflict is
					// only logged.
					logger.log(Level.INFO, 
							"Skipping modifying existing value : \"" + e.getKey() +
							(existingValue != null ? 
									(existingValue.isExpression() ? 
											"=" + existingValue.toString() :
											existingValue.toString()) :
					"")+ "\" with the input \"" + e.getKey() + 
							(e.getValue() != null ? 
									(e.getValue().isExpression() ? 
											"=" + e.getValue() :
											e.getValue()) :
						"") + "\"" + "[orverride = " + overrideExisting + "]");
				}
			} else {
				// Keys present only in the user input are always added, whatever overrideExisting
				// is.
				resultedArgsMap.put(e.getKey(), e.getValue());
			}
		}

		return resultedArgsMap;
	}
	
	/**
	 * Parses the whitespace separated arguments into a map of argument key and value.
	 * 
	 * @param inputArgText the input arg text
	 * 
	 * @return the map< string, value>
	 * 
	 * @throws JOUIInvalidInputException
	 */
	private Map<String, Value> parseArguments(String inputArgText) throws JOUIInvalidInputException{
		
		Map<String, Value> resultMap = new LinkedHashMap<String, Value>();
		
		if(inputArgText != null && !inputArgText.trim().equals("")){
			
			String[] argList = inputArgText.split("[\\s]+");
			
			for(String arg : argList){
				// The expression form -key=value is tried before the word form, so a token
				// containing '=' is treated as an expression whenever it matches.
				if(vMArgExpressionPattern.matcher(arg).matches()){
					// Only the text before the first '=' is the key. Any further '=' pieces are
					// rejoined into the value below.
					String[] expressionArg = arg.split("\\=");
					
					
		  			Matcher argIntegerMatcher = vMArgIntegerPattern.matcher(expressionArg[1]);
					Matcher integerMatcher = integerPattern.matcher(expressionArg[1]);
	
					String number = null;
					// A value that is wholly digits followed by a size letter is split into its
					// digits and the letter. For example, -Dsize=256m gives number "256" and
					// postfix "m".
					if(argIntegerMatcher.matches() && integerMatcher.find()){
			  			number = integerMatcher.group();
					} else {
						
						// Any other value is kept whole, with later '=' restored. For example,
						// -Dx=a=b gives the value "a=b".
						number = expressionArg[1];
						for(int i = 2; i < expressionArg.length; i++){
							number = number + (expressionArg[i] != null ? "=" + expressionArg[i] : "");
						}
					}
					
		  			String postfix = null;
					
		  			// The number is shorter than the value text only in the size branch, so
		  			// integerMatcher.end() is read here only after a successful find.
		  			if(number.length() < expressionArg[1].length()){
		  				postfix = expressionArg[1].substring(integerMatcher.end());
		  			}
					
					// A repeated key overwrites the earlier value but keeps the earlier position
					// in this LinkedHashMap.
					resultMap.put(expressionArg[0], number != null && !number.equals("") ? 
								  new Value(number, postfix, true) : null);

		  		}else if(vMArgWordPattern.matcher(arg).matches()){
		  			
		  			// Word tokens are split only when a size letter follows the digits. For
		  			// example, -Xmx512m gives key "-Xmx", number "512" and postfix "m". -Xmx512
		  			// has no size letter, so the whole token becomes the key with a null value and
		  			// is never compared numerically.
		  			Matcher argIntegerMatcher = vMArgIntegerPattern.matcher(arg);
					Matcher integerMatcher = integerPattern.matcher(arg);
	
					String number = null;
					if(argIntegerMatcher.find() && integerMatcher.find()){
			  			number = integerMatcher.group();
					}
					
		  			String key = null;
		  			String postfix = null;
		  			
					if(number != null){
			  			key = arg.substring(0, integerMatcher.start());
			  			postfix = arg.substring(integerMatcher.end());
					} else {
						key = arg;
					}
					
		  			resultMap.put(key, number != null && !number.equals("") ? 
		  						new Value(number, postfix, false) : null);
		  		}else{
		  			// One unrecognised token aborts the whole merge; no partial result is
		  			// produced.
		  			logger.log(Level.SEVERE, "Invalid argument : " + arg);
		  			throw new JOUIInvalidInputException("Invalid argument : " + arg);
		  		}
			}
		}
		
		return resultMap;
	}
}
