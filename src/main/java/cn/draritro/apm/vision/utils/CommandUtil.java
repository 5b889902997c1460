/*
 * Runs a shell command in a child "sh" process and returns its standard output as text, and reads
 * Android system properties by reflection. One shared instance comes from getSingleInstance. exec
 * writes the command to the shell's stdin, closes it, then collects stdout through readStream
 * until a call returns an empty chunk. Both public methods return null on failure instead of
 * throwing.
 */
package cn.draritro.apm.vision.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil
{

    /**
     * The holder class, and so the instance, is only initialized on the first call to
     * getSingleInstance.
     */
    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    /**
     * Reads 512-byte blocks only while a read fills the whole buffer, so reads of 512 then 300
     * bytes give 812 characters and stop. Null input, end of stream or a failed read return what
     * was gathered so far, possibly "". Bytes are decoded with the platform default charset.
     */
    private static String readStream(BufferedInputStream bis)
    {
        if (bis == null)
        {
            return "";
        }

        byte[] buf = new byte[512];
        StringBuilder sb = new StringBuilder();
        try
        {
            int i;
            do
            {
                i = bis.read(buf);

                if (i > 0)
                {
                    sb.append(new String(buf, 0, i));
                }
            } while (i >= buf.length);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return sb.toString();
    }


    public static final CommandUtil getSingleInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public String exec(String cmd)
    {
        Process p = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try
        {
            p = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(p.getOutputStream());
            bis = new BufferedInputStream(p.getInputStream());

            // stderr is never read here, so the shell sends it to /dev/null.
            bos.write("exec 2>/dev/null\n".getBytes());
            bos.write(cmd.getBytes());
            bos.write('\n');
            bos.flush();
            // Closing stdin ends the shell's input, so it exits after the command and stdout
            // reaches end of stream.
            bos.close();

            // Output is read to the end of the stream before waiting for the process.
            StringBuilder out = new StringBuilder();
            String chunk;
            // An empty chunk means the first read of that readStream call returned no bytes or hit
            // end of stream.
            while ((chunk = readStream(bis)).length() > 0)
            {
                out.append(chunk);
            }
            p.waitFor();
            return out.toString();
        } catch (Exception e)
        {
            // failure yields null
        } 
        finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (bis != null)
            {
                try
                {
                    bis.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (p != null)
            {
                p.destroy();
            }
        }
        return null;
    }

    public String getProperty(String propertyName){
    	String result = null;
    	
    	try {
	    	// Any failure, including a missing class or method, leaves the result null.
	    	Class c = Class.forName("android.os.SystemProperties");
	    	Method getMethod =  c.getMethod("get", String.class);
	    	Object obj = getMethod.invoke(null, propertyName);
	    	
	    	if(obj!=null){
	    		result = (String)obj;
	    	}
    	}catch(Exception e){
    		// property not readable, result stays null
    	}catch (Throwable t) {
		}
    	
    	return result;
    }
    
    /**
     * 禁止实例化
     */
    private CommandUtil()
    {

    }
}
