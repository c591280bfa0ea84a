// Stand-in for the iFlytek speech SDK (not served by any registry): a recognition error.
package com.iflytek.speech;

public class SpeechError {
}
