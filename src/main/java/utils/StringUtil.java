package utils;

import android.content.Context;

import com.welsatix.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
	/**
	 * Values below 10 get a leading zero, e.g. 7 gives "07", while 12 stays "12".
	 */
	public static String PadZero(int num){
		String str=String.valueOf(num);
		if(num<10){
			str="0"+str;
		}
		
		return str;
	}
	
	
	
	/**
	 * This method is to detect if the parameter string is null, empty or "null".
	 */
	public static boolean isNull(String string){
		
		return ("".equals(string)||null == string || "null".equals(string));
	}
	
	/**
	 * Find item's index from String[] array, -1 if not found
	 */
	public static int getIndexFromStringList(String[] list,String toFind){
		
		int pos=-1;
		int num=list.length;
		for(int i=0;i<num;i++){
			
			// The first match wins. Every element of list must be non-null, or equals throws.
			if(list[i].equals(toFind)){
				pos=i;
				break;
			}
		}
		
		return pos;
	}
	
	/**
	 * It will return a random int number from 0 (inclusive) to times (exclusive)
	 */
	public static int getRandomNumber(int times){
		
		// Math.random is in [0,1), so times 5 gives 0 to 4, and times 0 always gives 0.
		int rand=(int) (Math.random()* times);
		
		return rand;
	}
	
	/**
	 * Check if one email address is valid or not
	 */
	  public static boolean isEmailAdress(String email){
		 
		 String str="^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";
		 
		 Pattern p=Pattern.compile(str);
		 Matcher m=p.matcher(email);
		 return m.matches();
	  }
	  
	  /**
	   * Check if one phone number is valid
	   */
	  public static boolean isPhoneNumber(String phoneString){
		  
		  // Whole string must be 11 digits: a prefix from the 13, 15 or 18 ranges, then eight more
		  // digits.
		  String str= "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		  Pattern p= Pattern.compile(str);
		  Matcher m= p.matcher(phoneString);
		  return m.matches();
	  }
	  
	  /**
	   * This method will return a string which has cleared all the sensible words in param string.
	   * Blocked words are replaced with "*" if ifStar is true, otherwise with a space.
	   */
	  public static String clearDirtyWords(String param,Context ctxContext,boolean ifStar){
		  
		  String replaced;
		  if(ifStar == true)
			  replaced="*";
		  else
			  replaced=" ";
		  
		  // Tags and quotes are removed first, so blocked words are matched against the stripped
		  // text.
		  param = trimHTMLChars(param);
		  
		  String[] blocks=ctxContext.getResources().getStringArray(R.array.block_words);
		  
		  // Replacement is literal, not a regex, and each whole word becomes one character, e.g. a
		  // four-letter word becomes a single "*". Earlier replacements can change what later
		  // words match.
		  for(String w:blocks){
			  param=param.replace(w,replaced);
		  }
		  return param;
	  }
	  
	  /**
	   * Clear nick name for unsuitable names.
	   * Blocked words are replaced with "*" if ifStar is true, otherwise with a space.
	   */
	  public static String clearDirtyNickname(String param,Context ctxContext,boolean ifStar){
		  
		  String replaced;
		  if(ifStar == true)
			  replaced="*";
		  else
			  replaced=" ";
		  
		  param = trimHTMLChars(param);
		  
		  String[] blocks=ctxContext.getResources().getStringArray(R.array.block_nickname);
		  
		  for(String w:blocks){
			  param=param.replace(w,replaced);
		  }
		  return param;
	  }
	  
	/**
	 * Remove single quotes and HTML tags
	 */
	  public static String trimHTMLChars(String sourceString){
		  
		   sourceString=sourceString.replaceAll("\\'", "");  
	  
		   // Non-greedy, so "<b>hi</b>" keeps "hi". Since '.' does not match newlines, a tag
		   // spanning lines stays.
		   sourceString=sourceString.replaceAll("\\<.*?>","");  
	      
		   return sourceString;
	  }
}
