/*
 * Renders a PDF from one POST body that carries an XSL-FO template followed by XML data, split at
 * the byte count given in the FOLen header. The two parts go to FOProcessor, which is configured
 * from a file in the working directory. The result can be signed with a key file named in the
 * signFile and signPsw headers and is returned as an octet stream. convertStreamToByte first reads
 * the whole body into memory.
 */
package com.peltanor.xreport.fop;

import com.peltanor.xreport.pdf.signature.Signer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet to work as online FOP.
 *
 */
public class FOPServerDesigner extends HttpServlet {

	private boolean debug = false;

	byte[] data=null;
	private static int useCount=0;
	
    public FOPServerDesigner() {
    }


    /**
     * Nothing to do.
     */
    public void init()
            throws ServletException {
    }


    /**
     * Processes FOProcessor requests.
     *
     * @param request  The HTTP request.
     * @param response The HTTP response.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        ServletContext context = super.getServletContext();
        try {
            
            
            String templateFile = "";
            String encoding = "UTF-8";
            boolean debug = false;
            if (request.getParameter("DEBUG") != null
                    && request.getParameter("DEBUG").toUpperCase().compareTo("ON") == 0) {
                debug = true;
            }
           
            
            
            // FOLen is required. If it is missing or not a number, parseInt throws and the request
            // fails with a ServletException.
            int foLen = Integer.parseInt(request.getHeader("FOLen"));
            
            // A missing signFile or signPsw header becomes an empty string, and signing runs only
            // when signFile is non-empty.
            String signFile = request.getHeader("signFile");
            
            if(signFile==null) signFile="";
            
            String signPsw = request.getHeader("signPsw");
            
            if(signPsw==null) signPsw="";
            
            if (debug) {
                context.log("FOLen  " + foLen);
                context.log("SignFile  " + signFile);
            }
            
            ServletInputStream is = request.getInputStream();
            byte[] data = convertStreamToByte(is);
            // For a 1000-byte body with FOLen 600, bytes 0 to 599 are the FO template and bytes
            // 600 to 999 (400 bytes) are the XML. A FOLen larger than the body gives a negative
            // array size and the request fails.
            byte[] foBytes = new byte[foLen];
            byte[] xmlBytes = new byte[data.length-foLen];
            
            
            System.arraycopy(data, 0, foBytes, 0, foLen);
            System.arraycopy(data, foLen, xmlBytes, 0,data.length-foLen);
            if (debug) {
                // log some info
                context.log("Working directory: " + new File("dummy1.txt").getAbsolutePath());
                context.log("Encoding: " + encoding);
                
                // The logged copies are always decoded as UTF-8.
                String fo = new String(foBytes, "UTF-8");
                
                String xml = new String(xmlBytes, "UTF-8");
                
                context.log("fo: " + fo);
                context.log("xml: " + xml);
                
                
            }                        

            
            response.setContentType("application/octet-stream");
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Cache-Control", "no-cache");
            response.setDateHeader("Expires", 0);

            // The configuration path is resolved against the process working directory, not the
            // web application.
            FOProcessor processor = new FOProcessor(new File("fopUserConfig.xml").getAbsolutePath());
            
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            

            InputStream foStream = null;

            foStream = new ByteArrayInputStream(foBytes);

            processor.process(new ByteArrayInputStream(xmlBytes), encoding, foStream, os,true, new ProtectInfo());                       

            if(signFile.length()>0) {

                Signer signer = new Signer();

                ByteArrayOutputStream signedOs = new ByteArrayOutputStream();
                ByteArrayInputStream toSignIs = new ByteArrayInputStream(os.toByteArray());
               
                // The key file must lie inside the current working directory as judged by
                // FOPServerXML.isInsideDirectory; otherwise an IOException ends the request before
                // any key is loaded.
                if (!FOPServerXML.isInsideDirectory(new File("."), new File(signFile)))
                {
                	throw new IOException("Sign file not accessible: " + signFile);
                }
                signer.loadKey(signFile, signPsw);          
                signer.sign(toSignIs, signedOs);
                
                toSignIs=null;
                // From here on os holds the signed bytes, which replace the unsigned PDF in the
                // response.
                os = signedOs;
                
            }	
        
            OutputStream outputStream = response.getOutputStream();
            outputStream.write(os.toByteArray());
            outputStream.close();
            
            
        } catch (Exception exc) {
            context.log(exc.getMessage(), exc);
            throw new ServletException(exc.getMessage());
        }

    }    


    /**
     * Reads in 4096-byte chunks until read returns -1, then closes both the buffer and the given
     * stream. An empty stream yields an empty array.
     */
    public byte[] convertStreamToByte(InputStream is) throws IOException {
        byte[] buffer = new byte[4096];
        int n = -1;

        java.io.ByteArrayOutputStream output
                = new java.io.ByteArrayOutputStream();
        
        while ((n = is.read(buffer)) != -1) {
            if (n > 0) {
                output.write(buffer, 0, n);
            }
        }
        output.close();
        is.close();
        return output.toByteArray();

    }
    
    
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Only POST is served; every GET fails with a ServletException.
        throw new ServletException("GET not allowed");
    }

}
