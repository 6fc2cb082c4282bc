/*
 * Serves an HTTP command interface over MINA sessions. Request bytes build up in a session
 * attribute until the blank line ending the headers arrives. The path then picks a registered
 * command and the query string becomes its parameters, and the command's code and body go back in
 * one response before the session closes. Any method is accepted, and anything after the headers
 * is ignored.
 */
package com.lanteza.wms.server;

import com.lanteza.util.HTTPUtils;
import com.lanteza.wms.logging.WMSLoggerFactory;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

/**
 * The command interface: reads an HTTP GET whose path names the command, invokes it and answers.
 */
public class CommandInterfaceCommandHandler extends IoHandlerAdapter
{
	private static final String REQUEST = "commandInterfaceRequest";

	/**
	 * A concurrent map, so addCommand can run while requests are being served; a repeated name
	 * replaces the earlier command.
	 */
	private Map<String, ICommandInterfaceCommand> commands = new ConcurrentHashMap<String, ICommandInterfaceCommand>();

	public void addCommand(String name, ICommandInterfaceCommand command)
	{
		commands.put(name, command);
	}

	public void messageReceived(IoSession session, Object message)
	{
		ByteBuffer in = (ByteBuffer) message;
		byte[] bytes = new byte[in.remaining()];
		in.get(bytes);
		String text = (String) session.getAttribute(REQUEST);
		// ISO-8859-1 maps every byte to one char, so a request split across reads joins back
		// unchanged.
		text = (text == null ? "" : text) + new String(bytes, StandardCharsets.ISO_8859_1);
		if (text.indexOf("\r\n\r\n") < 0)
		{
			session.setAttribute(REQUEST, text);
			return;
		}
		session.removeAttribute(REQUEST);

		String[] requestLine = text.substring(0, text.indexOf("\r\n")).split(" ");
		String uri = requestLine.length > 1 ? requestLine[1] : "";
		int pos = uri.indexOf('?');
		// "GET /vhostStatus?vhost=a HTTP/1.1" gives the name "vhostStatus" and the query
		// "vhost=a"; a request line without a URI gives an empty name.
		String name = (pos < 0 ? uri : uri.substring(0, pos)).replaceFirst("^/", "");

		CommandInterfaceRequestMessage request = new CommandInterfaceRequestMessage(session, HTTPUtils.splitQueryStr(pos < 0 ? null : uri.substring(pos + 1)));
		CommandInterfaceResponseMessage response = new CommandInterfaceResponseMessage();
		ICommandInterfaceCommand command = commands.get(name);
		try
		{
			// Unknown names and commands whose canHandle refuses the request both get 404.
			if (command == null || !command.canHandle(request))
				response.setResponseCode(404);
			else
				command.invoke(request, response);
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(CommandInterfaceCommandHandler.class).error("CommandInterfaceCommandHandler.messageReceived: " + name + ": " + e.toString());
			response.setResponseCode(500);
		}

		int code = response.getResponseCode();
		byte[] body = response.getBody();
		byte[] head = ("HTTP/1.1 " + code + " " + HTTPUtils.statusCodeToStr(code) + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
		ByteBuffer out = ByteBuffer.allocate(head.length + body.length);
		out.put(head);
		out.put(body);
		out.flip();
		// CLOSE shuts the session once the write completes, matching the Connection: close header.
		session.write(out).addListener(IoFutureListener.CLOSE);
	}

	public void exceptionCaught(IoSession session, Throwable cause)
	{
		WMSLoggerFactory.getLogger(CommandInterfaceCommandHandler.class).warn("CommandInterfaceCommandHandler.exceptionCaught: " + cause.toString());
		session.close();
	}
}
