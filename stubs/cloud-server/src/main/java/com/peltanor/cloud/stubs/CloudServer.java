// Stand-in for the hosted CLOUD print server (a service that can't be had here): makes the designer's output with
// 007's FOProcessor.
package com.peltanor.cloud.stubs;

import com.peltanor.xreport.fop.FOProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the designer's post (CreatePDFServerHandler, CreateXLSServerHandler): the XSLT in "template", the test
 * XML in "xml", and XLS=1 on the URL for Excel. Answers with the PDF, or with the .xlsx for XLS=1; a failure
 * answers with the servlet container's error page.
 */
public class CloudServer extends HttpServlet {

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		boolean excel = "1".equals(request.getParameter("XLS"));
		ServletContext context = getServletContext();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			FOProcessor processor = new FOProcessor(context.getResource("/WEB-INF/").toURI(),
					context.getResource("/WEB-INF/fopUserConfig.xml").openStream());
			processor.setOutputExcel(excel);
			processor.process(new ByteArrayInputStream(request.getParameter("xml").getBytes("UTF-8")), "UTF-8",
					new ByteArrayInputStream(request.getParameter("template").getBytes("UTF-8")), os);
		} catch (Exception e) {
			context.log(e.getMessage(), e);
			throw new ServletException(e.getMessage(), e);
		}
		response.setContentType(excel ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" : "application/pdf");
		response.getOutputStream().write(os.toByteArray());
	}
}
