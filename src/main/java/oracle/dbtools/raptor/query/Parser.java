/*
 * Finds colon-prefixed bind variables in SQL text through one shared, lazily created instance.
 * getBinds strips block comments, then line comments outside string literals, then single-quoted
 * literals, then double-quoted text, and scans what remains for a colon followed by letters,
 * digits or underscores; getBindNames reduces the result to interned names. Each stage joins its
 * kept pieces with "|", so text on either side of a removed part cannot merge into one name.
 */
package oracle.dbtools.raptor.query;

import java.util.ArrayList;

public class Parser
{
  private static Object LOCK = new Object();  
  private static Parser _instance = null;  

  public static Parser getInstance() {
    synchronized (LOCK) {
      if (_instance == null) {
        _instance = new Parser();
      }
    }
    return _instance;
  }
 
  public ArrayList<String> getBindNames(String sql) {
    return getBindNames(sql,false);
  }
  
  public ArrayList<String> getBindNames(String sql,boolean duplicateBindsOK)
  {
    ArrayList binds = getBinds(sql, duplicateBindsOK);
    ArrayList<String> bindNames = new ArrayList<String>();
    for (Object obj : binds)
    {
      bindNames.add(((Bind)obj).getName().intern());
    }
    return bindNames;
  }

  public ArrayList<Bind> getBinds(String sql) {
    return getBinds(sql,false);
  } 

  public ArrayList<Bind> getBinds(String sql,boolean duplicateBindsOK)
  {
    ArrayList<Bind> bindList = new ArrayList<Bind>();        
    // Null SQL is treated as empty and gives an empty list.
    if (sql == null) {
      sql = "";
    }
    
    // Strip Multiline Comments...
    int startIndex = 0;
    int endIndex = 0;
    String noComments = "";
    String temp = sql+ " ";
    while (true) {            
      startIndex = temp.indexOf("/*",endIndex);
      if (startIndex == -1) {  
        if (endIndex < temp.length()) {
          noComments +=  "|" + temp.substring(endIndex);            
        }
        break;          
      }
      noComments +=  "|" + temp.substring(endIndex, startIndex);
      if (startIndex+2 >= temp.length()) {
        break;
      }
      endIndex = temp.indexOf("*/",startIndex+2);            
      if (endIndex == -1) {
        break;
      } else {
        endIndex += 2;
      }
    }

    // Strip Single Comment Lines...
    startIndex = 0;
    endIndex = 0;    
    String noSingleLine = "";
    temp = noComments+" ";
    while (true) {            
      startIndex = temp.indexOf("--",endIndex);
      // A "--" preceded by an odd number of single quotes lies inside a literal, so it is kept and
      // the search resumes after it.
      if (startIndex != -1 && insideQuotes(noSingleLine + temp.substring(endIndex, startIndex))) {
        noSingleLine +=  "|" + temp.substring(endIndex, startIndex + 2);
        endIndex = startIndex + 2;
        continue;
      }
      if (startIndex == -1) {  
        if (endIndex < temp.length()) {
          noSingleLine +=  "|" + temp.substring(endIndex);            
        }
        break;          
      }
      noSingleLine +=  "|" + temp.substring(endIndex, startIndex);
      if (startIndex+2 >= temp.length()) {
        break;
      }
      // A line comment runs to the next newline; with no later newline, the rest of the text is
      // dropped.
      endIndex = temp.indexOf("\n",startIndex+2);            
      if (endIndex == -1) {
        break;
      } else {
        endIndex += 1;
      }
    }

    // Strip Quoted Strings...
    startIndex = 0;
    endIndex = 0;    
    String noQuotedStrings = "";
    boolean done = false;    
    temp = noSingleLine+" ";
    
    while_main: while (!done) { 
      startIndex = temp.indexOf("'",endIndex);                       
      if (startIndex != -1) {
        noQuotedStrings +=  "|" + temp.substring(endIndex, startIndex);
        endIndex = startIndex+1;
        while_inner: while (true) {
          endIndex = temp.indexOf("'",endIndex);             
          if (endIndex == -1) {        
            done = true;
            break while_main;
          } else {
            if (endIndex+1 >= temp.length()) {    
              done = true;            
              break while_inner;
            }
            boolean escapedQuote = false;
            // Two adjacent quotes are an escaped quote inside the literal, so the search for the
            // closing quote continues past them; for example, 'it''s :x' is removed whole and :x
            // is not reported. An opening quote with no closing quote drops the rest of the text.
            if (temp.charAt(endIndex+1) == '\'') {
              escapedQuote = true;
              endIndex += 2;
            }
            if (escapedQuote == true) {
              continue;
            } else {
              endIndex += 1;
              break;
            }
          }
        } // while_inner        
      } else {
        if (endIndex < temp.length()) {
          noQuotedStrings +=  "|" + temp.substring(endIndex);            
        }
        break;
      }
    }

    String bindFriendlyString2 = scrubDoubleQuotes(noQuotedStrings);    

    // Search for bind params...
    int i = 0;
    while(true) {
      i = bindFriendlyString2.indexOf(":", i);
      if(i != -1) {
          String bindParam = ":";
          i++;
          // Characters are collected until the first one that is not a letter, digit or
          // underscore; the assignment ":=" therefore gives no bind, because nothing was
          // collected.
          while(i + 1 < bindFriendlyString2.length())
          {
            char c = bindFriendlyString2.charAt(i);
            if(!Character.isLetterOrDigit(c) && c != '_')
            {
              if(!bindParam.equals(":"))
              {
                String bindName = bindParam.substring(1);
                // Each new bind uses its name as prompt and tooltip, has a null type, and gets the
                // placeholder value "NULL_VALUE", which Query.getBindValues maps to
                // DBUtil.NULL_VALUE.
                Bind bind = new Bind(bindName,null,bindName,"NULL_VALUE",bindName);
                Boolean isDuplicate = false;
                // Unless duplicates are allowed, a name already in the list (exact, case-sensitive
                // match) is skipped, so ":a = :a" gives one bind.
                if (!duplicateBindsOK) {
                  for (int j=0;j<bindList.size();j++) {
                    if ((bindList.get(j)).getName().equals(bindName)) {
                      isDuplicate = true;
                    }
                  }
                }
                if (isDuplicate && !duplicateBindsOK) {
                  break;
                }          
                bindList.add(bind);                
              }
              break;
            }
            bindParam += c;
            i++;
          }          
      } else {
          break;
      }
    }
    return bindList;
  }

  // True when the text ends inside an open single-quoted string
  private static boolean insideQuotes(String s) {
    // A doubled quote adds two and keeps the parity, so it does not count as closing a literal.
    int count = 0;
    for (int k = 0; k < s.length(); k++) {
      if (s.charAt(k) == '\'') {
        count++;
      }
    }
    return count % 2 == 1;
  }

  // Drops the text enclosed in double quotes
  private String scrubDoubleQuotes(String in) {
    String out = "";    
    boolean scrubQuotes = in.indexOf("\"") > -1;    
    if (scrubQuotes) {    
      // Keeps the even-indexed pieces, which lie outside double quotes; for example, select "a:b"
      // from t leaves select  from t, so :b is not found.
      String [] pieces = in.split("\"");
      for (int k=0;k<pieces.length;k++) {
        if (k % 2 == 0) {
          out += pieces[k];
        }
      }
    } else {
      out = in;
    }
    return out;
  }

}
