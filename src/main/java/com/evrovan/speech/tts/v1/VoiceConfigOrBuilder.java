package com.evrovan.speech.tts.v1;

import com.google.protobuf.MessageOrBuilder;

/** Read access shared by VoiceConfig and its Builder. */
public interface VoiceConfigOrBuilder extends MessageOrBuilder {
}
