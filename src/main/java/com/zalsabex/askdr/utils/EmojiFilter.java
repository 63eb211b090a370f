/*
 * Keeps only the chars that isEmojiCharacter accepts: NUL, tab, newline, carriage return, and BMP
 * chars outside the surrogate range. An emoji is stored in a Java String as a surrogate pair, so
 * it is dropped. filterEmoji calls containsEmoji as a first check, then copies the accepted chars
 * into a new string.
 */
package com.zalsabex.askdr.utils;

public class EmojiFilter {  
     
    /** 
    * 检测是否含有 isEmojiCharacter 判定为真的字符 
    */  
    public static boolean containsEmoji(String source) {   
     // source must not be null. The empty string gives false because no char can pass.
     if(!source.equals("")){
       int len = source.length();   
       for (int i = 0; i < len; i++) {   
           // Each char is tested on its own, so the two halves of a surrogate pair are judged
           // separately and both fail.
           char codePoint = source.charAt(i);    
           if (isEmojiCharacter(codePoint)) {  
               return true;     
           }     
       }  
       return false;   
     }else{
     	return false;
     }
   }   
      
    /** 
   * 过滤emoji 或者 其他非文字类型的字符  
   */  
    public static String filterEmoji(String source) {   
     
     
     // Returns an empty string when no char passes isEmojiCharacter.
     if (!containsEmoji(source)) {   
      return "";//如果不包含，直接返回  
     }  
     
    StringBuilder buf = null;   
       
    int len = source.length();   
       
    for (int i = 0; i < len; i++) {   
        char codePoint = source.charAt(i);   
           
          if (isEmojiCharacter(codePoint)) {   
             if (buf == null) {  
              buf = new StringBuilder(source.length());   
             }  
               
             buf.append(codePoint);   
          }   
    }   
       
   if (buf == null) {   
    return source;//没有可保留的字符，返回源字符串  
   } else {   
    if (buf.length() == len) {//这里的意义在于尽可能少的toString，因为会重新生成字符串  
     return source;   
    } else {   
     // Example: "a😀b" has four chars. The emoji's two surrogates fail, so buf holds "ab" (length
     // 2, not 4) and a new string is returned.
     return buf.toString();   
    }   
   }   
   
  }   
     
   /** 
   * 判断是否是可保留的普通字符（代理项字符返回false） 
   */  
  private static boolean isEmojiCharacter(char codePoint) {   
   
   return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||   
       (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||   
       ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)   
         && (codePoint <= 0x10FFFF));   
  }  
}
