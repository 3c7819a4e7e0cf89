package com.mb.mci.common.calendar.db;

/**
 * Dates are yyyyMMdd strings. The variants with no date use today. rank is how many business days
 * to step forward or back.
 */
public interface CalendarUtil {

	/**
      * @Method Name : insertYear
      * @param year : year(yyyy)
      * @Description : DB에 year에 대한 날짜 등록
	*/
	public boolean insertYear(int year);
	
	/**
      * @Method Name : insertYear
      * @param year : year(yyyy)
      * @param filename : 휴일의 이름( *.property) 파일명
      * @Description : DB에 year에 대한 날짜 등록
	*/
	public boolean insertYear(int year, String filename);
	
	/**
	  * @Method Name : nextBusinessDay
	  * @param dateValue : yyyyMMdd
	  * @param rank : 몇일 후 영업일
	  * @Description :  dateValue로 부터 rank만큼 영업일 +연산
	*/
	public String nextBusinessDay(String dateValue, int rank);
	
	/**
	  * @Method Name : useBusinessDay
	  * @param dateValue : yyyyMMdd
	  * @Description : dateValue가 영업일 일때 dateValue를 반환 하고, 휴일일때 다음 영업일을 반환한다
	*/
	public String useBusinessDay(String dateValue);

	/**
	  * @Method Name : nextBusinessDay
	  * @param rank : 몇일 후 영업일
	  * @Description : 오늘로 부터 rank만큼 영업일 +연산
	*/
	public String nextBusinessDay(int rank);


	/**
	  * @Method Name : previousBusinessDay
	  * @param dateValue : yyyyMMdd
	  * @param rank : 몇일 전 영업일
	  * @Description :  dateValue로 부터 rank만큼 영업일 -연산
	*/
	public String previousBusinessDay(String dateValue, int rank);

	/**
	  * @Method Name : previousBusinessDay
	  * @param rank : 몇일 전 영업일
	  * @Description : 오늘로부터 rank만큼 영업일 -연산
	*/
	public String previousBusinessDay(int rank);
	
	/**
	  * @Method Name : isBusinessDay
	  * @Description : 오늘 날짜에 대한 영업일 확인
	*/
	public boolean isBusinessDay();
	
	/**
	  * @Method Name : isBusinessDay
	  * @param dateValue : yyyyMMdd
	  * @Description : dateValue에 대한 영업일 확인
	*/
	public boolean isBusinessDay(String dateValue);
}
