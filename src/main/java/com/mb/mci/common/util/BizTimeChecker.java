/*
 * Decides whether now is working time. isTimeCheck compares the current clock time, as an HHmm
 * integer, against an inclusive window. isBizDate treats a yyyyMMdd date as a working day unless
 * an active row for that date exists in the holiday table. main opens a JDBC connection and polls
 * both checks once a second, printing the verdict.
 */
package com.mb.mci.common.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * 업무시작인지 휴일인지 체크하는 class 
 */
public class BizTimeChecker {

	private final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Both bounds are inclusive and are compared as HHmm integers, so 800 means 08:00 and 2000
	 * means 20:00. At 07:59 num is 759 and the result is false; at 20:00 it is true. A window
	 * whose first time is greater than its last always yields false.
	 */
	public boolean isTimeCheck(int firstTime , int lastTime) 
	{
        Calendar cal = Calendar.getInstance();
        Date currentTime = cal.getTime();
        
        SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
        String nowTime = formatter.format(currentTime);
		log.info("#### 현재시간 : "+nowTime+"  , 업무시작시간/종료시간 : "+ firstTime + "/" + lastTime);
     
        // Base-10 parsing drops the leading zero, so "0930" becomes 930, the same form callers use
        // for bounds such as 800.
        int num = Integer.parseInt(nowTime,10);
        
        if(num < firstTime || num > lastTime){
        	return false;
        }else {
			log.info("#### 업무시간 : "+nowTime);
			return true;
        }
	}
	
	/**
	 * 휴무일정DB에 휴무일로 등록되어 있지 않으면 업무일로 본다.
	 * @param conn DB Connection
	 * @param dateStr 체크할 날짜 ("yyyyMMdd")
	 * @return 업무일이면 true, 휴무일이거나 조회 오류면 false
	 */
	public boolean isBizDate(Connection conn, String dateStr) 
	{
		StringBuffer sqlSB = new StringBuffer();
		
		// Only a row for the date with USE_AT = 'Y' marks a holiday; a date whose rows carry any
		// other USE_AT value counts as a working day.
		sqlSB.append(" SELECT * FROM SCFS.TC_DE_INFO  ")
		     .append(" WHERE DE =  ?")
		     .append(" AND USE_AT = 'Y' ");
	
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try{
			st = conn.prepareStatement(sqlSB.toString());
			st.setString(1, dateStr);
			rs = st.executeQuery();
			// Only whether a row exists matters; no column is read.
			if(rs.next()){
				log.debug("#### 휴무일");
				return false;
			}else {
				log.debug("#### 업무일");
				
				return true;
			}
			
		}catch(SQLException e){
			// A failed lookup is reported as a non-working day.
			log.error("##### 휴무일 조회 DB Exception 발생   , ",e);
			return false;
		}finally{
			// The statement and result set are closed here, while the connection stays open and
			// remains the caller's to manage.
			try {
				if(rs != null)
				rs.close();
				if(st != null)
				st.close();
			} catch (SQLException e) {
			}
		}
	}
	
	public static void main(String[] args){
		Connection conn = null;
		
		try{
			Class.forName("Altibase.jdbc.driver.AltibaseDriver");
		}catch(Exception e){
			System.out.println("dbcn.inc ERROR : Cannot register Altibase Driver\n");
			return;
		}
		
	
		String db_url = "jdbc:Altibase://203.0.113.10:20301/descalti"; 
		String db_user = "DB_USER";
		String db_passwd = "DB_PASSWORD";
		String enc = "KSC5601";

		Properties props = new Properties();
		props.put("user",db_user);
		props.put("password",db_passwd);
		props.put("encoding",enc);
		
		try{
			conn = DriverManager.getConnection(db_url, props);
		}catch(Exception e){
		    System.out.println("dbcn.inc ERROR : " + e.getMessage() + "DriverManager.getConnection\n");
			return;
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd", Locale.KOREA);
        String dateStr = formatter.format(new Date());
		
		BizTimeChecker bizchk = new BizTimeChecker();
        // This stays false, so every iteration runs both checks; if it were true they would be
        // skipped and working time printed each second.
        boolean isBizAlways = false;
		while(true) {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println("========================================================");
			
			if(!isBizAlways) {
				dateStr = formatter.format(new Date());
				System.out.println("현재 날짜 : " + dateStr);
		        // The time check runs first, and || short-circuits, so outside 08:00–20:00 the
		        // database is not queried.
		        if(bizchk.isTimeCheck(800 , 2000) == false || bizchk.isBizDate(conn , dateStr) == false ){
		        	System.out.println("근무하지마  편히 쉬어");
		        	continue;
		        }
			}

			System.out.println("근무시간이다 일해라!!");
			System.out.println("========================================================\n");
		}
	}
}
