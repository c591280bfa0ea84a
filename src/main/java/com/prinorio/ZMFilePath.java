package com.prinorio;

/** The app's folder on the SD card; PrinoRio names it at start. */
public class ZMFilePath {
	public static String APPROOT = "";
}
