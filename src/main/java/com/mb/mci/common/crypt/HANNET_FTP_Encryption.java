/*
 * Turns an id, a password and a MMDDhhmmss timestamp into an 18-character code over A–Z and 0–9.
 * table maps each character to a number. Password values and seed values, the seed being built
 * from the timestamp and the id, are added position by position. Each sum modulo 36 is mapped back
 * to a character.
 */
package com.mb.mci.common.crypt;

import java.util.Arrays;

public class HANNET_FTP_Encryption {
    static final int[][] table = new int[36][2];
    static
    {
        // Letters A..Z fill slots 0..25 and digits 0..9 fill slots 26..35. Column 1 counts down
        // from 35, so A is 35, Z is 10, 0 is 9 and 9 is 0.
        for (int i = 0, k = 25; i < 26; i++, k--)
        {
            table[i][0] = 'Z' - k;
        }

        for (int i = 26, k = 9; i < 36; i++, k--)
        {
            table[i][0] = '9' - k;
        }

        for (int i = 0, k = 35; i < 36; i++, k--)
        {
            table[i][1] = k;
        }
    }
    
	public static void main(String[] args) {
        new HANNET_FTP_Encryption();  
        String enc = HANNET_FTP_Encryption.encPwd("HONGKILDONG", "GOODNEWS", "0131013007");
        System.out.println("7GI5E6QJQX7ED6A8B3:"+enc);  
	}
		
    private void print(String desc, int[] arr)
    {
        System.out.println(desc);
        for(int i=0; i < arr.length; i++)
        	System.out.print(""+arr[i]+" ");
        System.out.println();
    }
    
    private static String makeEncPwd(int[] encArr){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < encArr.length; i++)
        {
            // Sums range from 0 to 70, and % 36 brings each into 0..35, all present in table. For
            // example, Z (10) plus 0 (9) gives 19, which maps to Q.
            sb.append(findChar(encArr[i] % 36));
        }
        return sb.toString();
    }
    
    private static int[] makeIntArr(String str){
        int[] ret = new int[18];
        for (int i = 0; i < str.length(); i++)
        {
        	// Characters missing from table, such as lowercase letters, map to 0. Positions past
        	// the string's end stay 0, and a string longer than 18 throws
        	// ArrayIndexOutOfBoundsException.
        	ret[i] = find(str.charAt(i));
        }
        return ret;
    }
    
    private static char findChar(int num){
        char ret = 0;
        for (int i = 0; i < table.length; i++)
        {
            if (table[i][1] == num)
            {
                ret = (char)table[i][0];
                break;
            }
        }
        return ret;
    }
    
    private static int find(char c){
        int ret = 0;
        for (int i = 0; i < table.length; i++)
        {
            if (table[i][0] == c)
            {
                ret = table[i][1];
                break;
            }
        }
        return ret;
    }
    
    /**
     * "GOODNEWS"->"GOODNEWSGOODNEWSGO"
     */
    private static String makePlain(String pwd){
        // For the 18-character value that encPwd passes, mod is 0 and multi is 1, so the string
        // comes back unchanged.
        int mod = 18 % pwd.length();
        int multi = 18 / pwd.length();
        String p = "";
        for (int i = 0; i < multi; i++)
        {
            p += pwd;
        }

        if (mod > 0)
        {
            p = p + pwd.substring(0,mod);
        }
        return p;
    }


    /// <summary> temp 패스워드 암호화</summary>
    /// <param name="id">id</param>
    /// <param name="pwd">pwd</param>
    /// <param name="MMDDhhmmss">MMDDhhmmss 형식의 시간</param>
    /// <returns>암호화된 패스워드</returns>
    public static String encPwd(String id, String pwd, String MMDDhhmmss)
    {
        // 1. 패스워드 추출
        byte[] pw = new byte[18];
        Arrays.fill(pw, (byte) 'Z');
        // Pads the uppercased password with 'Z' to 18 bytes; a password longer than 18 bytes makes
        // arraycopy throw.
        System.arraycopy(pwd.toUpperCase().getBytes(), 0, pw, 0, pwd.toUpperCase().getBytes().length);

        // 2. 패스워드 확장
        String p = makePlain(new String(pw));

        // 3. Seed 추출
        String k = MMDDhhmmss + id.toUpperCase().substring(0, 8);

        // 4. 패스워드 + Seed
        int[] pArr = makeIntArr(p);
        // The seed is the 10-character timestamp plus the id's first 8 characters, 18 in all; an
        // id shorter than 8 makes substring throw.
        int[] kArr = makeIntArr(k);

        int[] encArr = new int[18];
        for (int i = 0; i < 18; i++)
        {
            encArr[i] = pArr[i] + kArr[i];
        }
        // 5. 36 으로 나눈 나머지를 문자로 변환
        String encPwd = makeEncPwd(encArr);

        return encPwd;
    }
}
