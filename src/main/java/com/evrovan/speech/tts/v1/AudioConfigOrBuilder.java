package com.evrovan.speech.tts.v1;

import com.google.protobuf.MessageOrBuilder;

/** Read access shared by AudioConfig and its Builder. */
public interface AudioConfigOrBuilder extends MessageOrBuilder {
}
