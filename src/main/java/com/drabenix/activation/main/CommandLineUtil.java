package com.drabenix.activation.main;

import java.io.IOException;

public class CommandLineUtil
{
	// Character--carriage return
    private static final char CR  = '\r';  

    // Character--line feed
    private static final char LF  = '\n';  


    /**
     * readLine method, reads typed input from the command prompt into a String until the Enter key is pressed.
     * @param sPrompt - Prompt displayed prior to entering text (optional)
     * @return String - text entered in following a sPrompt
     */
    public static String readLine( String sPrompt )
    {
        // The prompt is printed on its own line before input starts.
        displayPrompt( sPrompt );

        return readLine();
    }

    /**
     * readLine method, reads typed input from the command prompt into a String until the Enter key is pressed.
     */
    public static String readLine()
    {
        boolean  done = false;
        StringBuilder buffer = new StringBuilder();

        do
        {
            try
            {
                // Reads one byte at a time, and each byte becomes one char.
                int c = System.in.read();
                // End of stream or LF ends the line, and the LF is not kept. CR is dropped, so
                // CRLF and LF input give the same text.
                if( ( c < 0 ) || ( (char)c == LF ) )
                {
                    done = true;
                }
                else if( (char)c != CR )
                {
                    buffer.append( (char)c );
                }
            }
            catch( IOException ie )
            {
                // A read error ends the line and keeps what was read so far.
                done = true;
            }
        }
        while( !done );

        return buffer.toString();
    }

    private static void displayPrompt( String line )
    {
        System.out.println( line );

        // Flushes so the prompt is visible before the blocking read.
        System.out.flush();

        return;
    }
}
