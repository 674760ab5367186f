/*
 * Gives recognition code what it needs from its owner: settings, the process callback, the
 * recognizer bundle, and the native wrapper's state and callback.
 */
package com.microblink.secured;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.recognition.NativeRecognizerWrapper;
import com.microblink.recognition.callback.RecognitionProcessCallback;

public interface RecognizerHost {

    RecognizerSettings getRecognizerSettings();

    RecognitionProcessCallback getProcessCallback();

    RecognizerBundle getRecognizerBundle();

    NativeRecognizerWrapper.RecognizerState getRecognizerState();

    NativeRecognizerWrapper.NativeCallback getNativeCallback();
}
