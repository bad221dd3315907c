/*
 * Holds one TCP connection to port 8000 in static fields shared by all callers. connectRemote
 * closes any earlier connection before opening a new one, then sendMessage and receiveMessage use
 * its streams, each doing nothing when no stream is open. close releases the streams and socket
 * and resets them to null.
 */
package com.dradevik.user.ui.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.xml.sax.SAXException;

public class SocketHelper {
	public static final int CONNECT_PORT = 8000;
	public static final int RECEIVE_TIME_OUT = 6000;
	
	private static Socket socket = null;
	private static OutputStream output = null;
	private static InputStream input = null;
	private static String receiveMsg = "";
	/**
	 * 连接服务器
	 * @param remoteIp
	 * @throws IOException
	 */
	public static void connectRemote(String remoteIp) throws IOException{
		// A blank address returns without touching the existing connection.
		if("".equals(remoteIp.trim())){
			return;
		}
		close();
		socket = new Socket();
		try {
			// Each read then blocks at most 60 s before throwing a timeout exception; connect
			// itself waits up to 15 s.
			socket.setSoTimeout(60 * 1000);
			InetSocketAddress socketAddress = new InetSocketAddress(
					InetAddress.getByName(remoteIp), CONNECT_PORT);
			if (null != socket) {
				socket.connect(socketAddress, 15 * 1000);
				output = socket.getOutputStream();
				input = socket.getInputStream();
			}
		} catch (IOException e) {
			// Clears the half-opened state before rethrowing so isConnected reports false.
			close();
			throw e;
		}
	}
	
	/**
	 * 发送消息
	 * @param comand
	 * @throws IOException
	 */
	public static void sendMessage(String comand) throws IOException{
		// Encoded with the platform default charset; an empty string sends nothing.
		byte[] body = comand.getBytes();
		if (null != output && null != body && body.length > 0) {
			output.write(body);
			output.flush();
			
		}
	}
	
	
	/**
	 * 获取消息
	 * @return
	 * @throws IOException
	 * @throws SAXException 
	 */
	public static String receiveMessage() throws IOException, SAXException{
		if (null != input) {
			
			byte[] buffer = new byte[5 * 1024];

			// A single read of up to 5120 bytes, so a longer message arrives over several calls.
			int length = input.read(buffer);
			if (length == -1) {
				return null;
			}
			
			receiveMsg = new String(buffer,0, length);
			Log.e("SocketHelper", "receiveMsg ="+receiveMsg.toString());
		}
		// With no open stream, this returns the last message received, initially an empty string.
		return receiveMsg;
	}
	
	
	/**
	 * 关闭链接
	 */
	public static void close(){
		try {
			if (output!=null){
				output.close();	
				output=null;
			}
			if (input!=null){
				input.close();
				input=null;
			}
			if (socket!=null){
				socket.close();
				socket=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 网络链接是否正常
	 * @return
	 */
	public static boolean isConnected(){
		boolean isConnected=false;
		if(socket!=null){
			// This reports that connect succeeded, and stays true after the remote side closes.
			isConnected=socket.isConnected();
		}
		 return isConnected;
	}
}
