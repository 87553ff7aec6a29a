/*
 * Holds one mutable static setting, RecordVoiceTimeLength, initially 30.
 */
package com.valredex.www.app;

public class Global {
    public static int RecordVoiceTimeLength = 30;
}
