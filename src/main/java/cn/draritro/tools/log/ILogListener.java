/*
 * Maps an upload parameter string to the signed JSON text LogManager sends.
 */
package cn.draritro.tools.log;

public interface ILogListener {

	String getSign(String param);
}
