/*
 * Turns the platform speech recognizer's callbacks into ad events. start creates a recognizer with
 * this object as its listener and begins free-form recognition. Input level changes go out as
 * volume events, and the first recognized phrase that matches an ad action's phrase goes out as
 * that action. stop tears the recognizer down, and the other callbacks do nothing.
 */
package vallelin.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.List;

import vallelin.sdk.model.AdAction;

/**
 * Listens with the speech recognizer and sends the input level and the ad's voice action that
 * the listener said.
 */
final class ListenAdControllerImpl implements ListenAdController, RecognitionListener {
    private final AdManager manager;
    private final AdItem ad;
    private SpeechRecognizer recognizer;

    ListenAdControllerImpl(AdManager manager, AdItem ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void start() {
        recognizer = SpeechRecognizer.createSpeechRecognizer(manager.context);
        recognizer.setRecognitionListener(this);
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    @Override
    public void stop() {
        // The null check lets stop run before start or run twice, and clearing the field makes
        // every later stop a no-op.
        if (recognizer != null) {
            recognizer.stopListening();
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // The recognizer's level runs from about -2 to 10 dB: adjustVol puts it on 0..1.
        float adjustVol = Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f));
        // For example, an rmsdB of 4.7 gives (4.7 + 2) / 12 ≈ 0.56 and is sent as 4, because the
        // int cast truncates toward zero. A level of -5 clamps to 0, and 13 clamps to 1.
        manager.events.sendVolumeChange((int) rmsdB, adjustVol);
    }

    @Override
    public void onResults(Bundle results) {
        List<String> phrases = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Nothing is sent when the bundle has no result list or the ad has no actions.
        if (phrases == null || ad.actions() == null) {
            return;
        }
        // Phrases are tried in the recognizer's order, each against every action. Only the first
        // match is sent, so an action phrase listed twice always goes to the earlier action. Case
        // and the spoken phrase's surrounding spaces are ignored, but the action's own spaces are
        // not.
        for (String phrase : phrases) {
            for (AdAction action : ad.actions()) {
                if (phrase.trim().equalsIgnoreCase(action.phrase)) {
                    manager.events.sendAction(action);
                    return;
                }
            }
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
