package obnobex.mactechinteractiv.obnobex.Radio_utils;

/**
 * Station settings are mutable public static fields, so any class may read or overwrite them at
 * runtime.
 */
public class Info {

    public static String StationName = "Example FM";
    public static String StationURL = "https://stream.example/station/station.m3u"; 
    public static String MobileNo = "+10000000000"; //Pass your mobile number with country code
    public static String EmailId = ""; //Pass your email id
    public static String EmailSubject = ""; //Give a subject of Email
    public static String WebviewURL = ""; //Pass your website URL
    public static String GooglePlayURL = ""; //Pass your application URL on playstore
    public static String ItunesURL = "https://itunes.apple.com/search"; //Album art search address
    public static String metaDataNoti = ""; //Don't change anything
}
