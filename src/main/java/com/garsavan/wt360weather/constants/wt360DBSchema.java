/*
 * Lists the SQL run, in array order, when the database is first created: ten CREATE TABLE
 * statements, then four INSERTs that seed one row each in userBackground, googleID, MapsData and
 * Settings.
 */
package com.garsavan.wt360weather.constants;

public final class wt360DBSchema {
	/**
	 * The Settings INSERT must stay last. DBAdapter's onCreate takes the final element, swaps its
	 * replocID, repLocName and repUseCurrent tokens for string resources, and writes the result
	 * back into this public array. The seeded rows matter because DBAdapter's updates have no
	 * WHERE clause and only change rows that already exist.
	 */
	public static final String[] DBCreateSTMT = {
			"CREATE TABLE Session (id integer primary key ,offSet string(10),simpleDate varchar(15),dateFormatted varchar(180),simpleLocation varchar(180),locationID varchar(10),locationName Varchar(80),simpleEvent varchar(180),lastDailyForecast varchar(15), dailyForecastDays varchar(4), dailyForecastPeriods varchar(4),lastHourlyForecast varchar(15), hourlyForecastDays varchar(4), hourlyForecastPeriods varchar(4))",
			"CREATE TABLE Settings (id integer primary key,locationID varchar(10),locationName Varchar(80),useCurrent varchar(1),units varchar(10),severePush varchar(1),severeFreq varchar(2))",
			"CREATE TABLE MapsData (id integer primary key,typeCode varchar(24),typeName varchar(24),region varchar(24),regionName varchar(24))",
			"CREATE TABLE LastUsedDates (id integer primary key,lastDate varchar(10),lastDateFormatted varchar(15))",
			"CREATE TABLE LastUsedLocations (id integer primary key,locationID varchar(7),city varchar(42),locationName varchar(80),state varchar(30),country varchar(64))",
			"CREATE TABLE LastAlertLocations (id integer primary key,locationID varchar(7),locationName varchar(80))",
			"CREATE TABLE background (nbr integer)",
			"CREATE TABLE googleID (regID varchar(255))",
			"CREATE TABLE userBackground (id integer primary key,bkgdNbr integer)",
			"CREATE TABLE  doUpdate (id integer primary key,flag integer)",

			"INSERT INTO userBackground(id,bkgdNbr) values (1, 99)",
			"INSERT INTO googleID(regID) values ('')",
			"INSERT INTO MapsData(id,typeCode,typeName,region,regionName) values (1, 'new','new','Am','The Americas')",
			"INSERT INTO Settings (id,locationID,locationName,useCurrent, units,severePush, severeFreq) values (1,'replocID','repLocName','repUseCurrent', 'british','N','30')" };
}
