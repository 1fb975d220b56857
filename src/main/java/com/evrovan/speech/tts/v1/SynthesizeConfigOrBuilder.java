/*
 * Read access for two message-typed fields, each with a presence check, the message itself and a
 * view that also accepts a builder.
 */
package com.evrovan.speech.tts.v1;

import com.google.protobuf.MessageOrBuilder;

/** Read access shared by SynthesizeConfig and its Builder. */
public interface SynthesizeConfigOrBuilder extends MessageOrBuilder {

    boolean hasVoiceConfig();

    VoiceConfig getVoiceConfig();

    VoiceConfigOrBuilder getVoiceConfigOrBuilder();

    boolean hasAudioConfig();

    AudioConfig getAudioConfig();

    AudioConfigOrBuilder getAudioConfigOrBuilder();
}
