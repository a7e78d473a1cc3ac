/*
 * Starts an Apache Derby network server when the web application starts and shuts it down when the
 * application stops. contextInitialized reads servername, derbyport and installdir from context
 * parameters and keeps the address and port in fields for contextDestroyed. It also points
 * derby.system.home at FODesigner/db under installdir. Exceptions in either method are printed and
 * not rethrown, so the application still starts or stops when Derby fails.
 */
package com.peltanor.xreport.fop;

import java.io.PrintWriter;
import java.net.InetAddress;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.derby.drda.NetworkServerControl;

public class FOPServerListener implements ServletContextListener{
	/**
	 * Set by contextInitialized; contextDestroyed reuses naddr and dport to reach the same server.
	 */
	String naddr="";
	String nport="";
        String dport="";

	public void contextDestroyed(ServletContextEvent srt){
		srt.getServletContext().log("Stopping Derby");
        try{
            InetAddress inet = null;
            inet = InetAddress.getByName(naddr);
            // A missing or non-numeric derbyport makes parseInt throw, and the exception is only
            // printed.
            NetworkServerControl nsc = new NetworkServerControl(inet,Integer.parseInt(dport));
            nsc.shutdown();
        }
        catch(Exception e){
            e.printStackTrace();
        }    
	}
	public void contextInitialized(ServletContextEvent srt){
		srt.getServletContext().log("Starting Derby");
		naddr=srt.getServletContext().getInitParameter("servername");
		nport=srt.getServletContext().getInitParameter("serverport");
        dport=srt.getServletContext().getInitParameter("derbyport");
        String dinstdir = srt.getServletContext().getInitParameter("installdir");
        // derby.system.home has to be set before Derby boots; when installdir is missing, the
        // concatenation begins with "null".
        System.setProperty("derby.system.home", dinstdir+"/FODesigner/db");
        try{
            InetAddress inet = null;
            inet = InetAddress.getByName(naddr);
            NetworkServerControl nsc = new NetworkServerControl(inet,Integer.parseInt(dport));
            PrintWriter pw = new PrintWriter(System.out, true);
            nsc.start(pw);
            // The trace directory is set after start, to the process working directory.
            nsc.setTraceDirectory(".");
            srt.getServletContext().log("Derby started on " + naddr + " port " + dport + " install dir " + dinstdir);
        }
        catch(Exception e){
            e.printStackTrace();
        }          
	}
}
