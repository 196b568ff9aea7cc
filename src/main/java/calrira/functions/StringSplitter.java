package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.text.PatternFactory;

import java.util.Vector;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Util;

/**
  String Splitter - splits a string on a literal separator without
  using a regex, and tokenizes strings with
  org.apache.oro.text.regex.Util.split().
*/
public class StringSplitter 
{

	private static final Pattern emptyPattern = PatternFactory.compile("");
	
	public static ArrayExpression splitOn( StringValue string,String pat)
	{
		int begin = 0; // beginning of region
		int len = pat.length();
		
		BasicListExpression ans = new BasicListExpression(1);
		
		if (len==0) 
		{
			return ans;
		} 
		else 
		{
			String oldString = string.getString();
			int slen = oldString.length();
			int lastStart = slen-len;

			while ( begin<=lastStart) 
			{
				// is pattern there?
				int loc = oldString.indexOf(pat,begin);
				if (loc==-1) 
				{
					// nope
					break;
				} 
				else 
				{
					ans.appendChild(new StringConstant(oldString.substring(begin,loc)));
					begin=loc+len;
				}		
	    }
		
		if (begin==0) 
		{
			// Found no instances of pat in oldString
			ans.appendChild(string);
		} 
		else 
		{
			
			  // Add the rest of the string
			  if ( begin-1 < slen) 
			  {
			    ans.appendChild(new StringConstant(oldString.substring(begin))); 
			  }      
		}
			
		 // Return the array
		 return ans;
			
	}
	    
	}

	public static Vector tokenizeWithPattern( String s, Pattern splitPattern) 
	{
		 return Util.split( new Perl5Matcher(), splitPattern, s);
		 }
	
		/**
		 * Split this input String using the empty pattern.
		 */
	  public static Vector tokenize(String s) 
	  {

		  return tokenizeWithPattern(s,emptyPattern);
	  }
	
}
