/*
 * Builds the file descriptor of a proto3 file when the class loads. The file holds three messages:
 * one with two optional message-typed fields and two with none. Each message's descriptor is then
 * picked by its index in the file and paired with a field accessor table. The message classes read
 * these static fields for reflection, so touching any of them loads this class first. No
 * extensions are declared, so registration adds nothing.
 */
package com.evrovan.speech.tts.v1;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileOptions;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Descriptors of the TTS protocol (proto3 package sogou.speech.tts.v1, Java package com.evrovan.speech.tts.v1):
 * <pre>
 * message SynthesizeConfig { VoiceConfig voice_config = 1; AudioConfig audio_config = 2; }
 * message VoiceConfig {}
 * message AudioConfig {}
 * </pre>
 * The file descriptor is built from its DescriptorProto form when this class loads.
 */
public final class TTSProto {

    /**
     * Used both as the file's package and to qualify the message type names in field definitions.
     */
    private static final String PACKAGE = "sogou.speech.tts.v1";

    /**
     * All six are set once in the static block. Their indexes there must follow the addMessageType
     * order.
     */
    static final Descriptors.Descriptor internal_static_sogou_speech_tts_v1_SynthesizeConfig_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_tts_v1_SynthesizeConfig_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_tts_v1_VoiceConfig_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_tts_v1_VoiceConfig_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_tts_v1_AudioConfig_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_tts_v1_AudioConfig_fieldAccessorTable;

    private static final Descriptors.FileDescriptor descriptor;

    private TTSProto() {
    }

    /**
     * No extensions exist, so there is nothing to register.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        // The cast selects the Lite overload; without it this call would recurse into itself.
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Builds an optional field of message type with a fully qualified type name and a leading dot:
     * "VoiceConfig" becomes "." + PACKAGE + ".VoiceConfig", which buildFrom resolves against the
     * messages of this same file.
     */
    private static FieldDescriptorProto messageField(String name, String jsonName, int number, String type) {
        return FieldDescriptorProto.newBuilder()
                .setName(name)
                .setJsonName(jsonName)
                .setNumber(number)
                .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL)
                .setType(FieldDescriptorProto.Type.TYPE_MESSAGE)
                .setTypeName("." + PACKAGE + "." + type)
                .build();
    }

    static {
        // Field numbers come from SynthesizeConfig's constants, so the descriptor and the class
        // agree on the wire numbers.
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("sogou/speech/tts/v1/tts.proto")
                .setPackage(PACKAGE)
                .setSyntax("proto3")
                .addMessageType(DescriptorProto.newBuilder()
                        .setName("SynthesizeConfig")
                        .addField(messageField("voice_config", "voiceConfig", SynthesizeConfig.VOICE_CONFIG_FIELD_NUMBER, "VoiceConfig"))
                        .addField(messageField("audio_config", "audioConfig", SynthesizeConfig.AUDIO_CONFIG_FIELD_NUMBER, "AudioConfig")))
                .addMessageType(DescriptorProto.newBuilder().setName("VoiceConfig"))
                .addMessageType(DescriptorProto.newBuilder().setName("AudioConfig"))
                .setOptions(FileOptions.newBuilder()
                        .setJavaPackage("com.evrovan.speech.tts.v1")
                        .setJavaOuterClassname("TTSProto")
                        .setJavaMultipleFiles(true))
                .build();
        try {
            // No dependency files are passed, so every type name must resolve within this file.
            descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            // An unchecked exception here, thrown from a static initializer, surfaces as
            // ExceptionInInitializerError and leaves every class that uses these descriptors
            // unusable.
            throw new IllegalStateException("invalid TTS descriptor", e);
        }
        // Indexes 0, 1 and 2 follow the order of the addMessageType calls above; reordering one
        // side without the other pairs the wrong descriptor with each class.
        internal_static_sogou_speech_tts_v1_SynthesizeConfig_descriptor = descriptor.getMessageTypes().get(0);
        // The camel-case names are matched by reflection to accessors such as hasVoiceConfig and
        // getVoiceConfig, in field order.
        internal_static_sogou_speech_tts_v1_SynthesizeConfig_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_sogou_speech_tts_v1_SynthesizeConfig_descriptor, new String[]{"VoiceConfig", "AudioConfig"});
        internal_static_sogou_speech_tts_v1_VoiceConfig_descriptor = descriptor.getMessageTypes().get(1);
        // An empty name array, because this message declares no fields.
        internal_static_sogou_speech_tts_v1_VoiceConfig_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_sogou_speech_tts_v1_VoiceConfig_descriptor, new String[]{});
        internal_static_sogou_speech_tts_v1_AudioConfig_descriptor = descriptor.getMessageTypes().get(2);
        internal_static_sogou_speech_tts_v1_AudioConfig_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_sogou_speech_tts_v1_AudioConfig_descriptor, new String[]{});
    }
}
