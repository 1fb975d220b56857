/*
 * Holds a message type with no declared fields: parsing puts every field it reads into the
 * unknown-field set, and writing, sizing, equality and hashing work on that set alone, so what was
 * received is written back out. The static block creates a shared empty DEFAULT_INSTANCE and the
 * PARSER. Builders start from the default and merge other instances' unknown fields into
 * themselves. The descriptor and the reflection accessor table come from TTSProto, so first use of
 * either loads that class.
 */
package com.evrovan.speech.tts.v1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Message sogou.speech.tts.v1.AudioConfig (field 2 of SynthesizeConfig). The app sets none of its fields, so
 * none are declared here: whatever a peer sends is kept in the unknown fields and written back unchanged.
 */
public final class AudioConfig extends GeneratedMessageV3 implements AudioConfigOrBuilder {

    /**
     * The empty message every builder starts from. toBuilder and Builder.mergeFrom compare against
     * it by identity to skip work.
     */
    public static final AudioConfig DEFAULT_INSTANCE;
    public static final Parser<AudioConfig> PARSER;
    public static final long serialVersionUID = 0L;
    /**
     * Caches isInitialized: -1 means not yet checked, 1 means initialized and 0 means not
     * initialized.
     */
    public byte memoizedIsInitialized;

    private AudioConfig(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    public AudioConfig() {
        this.memoizedIsInitialized = -1;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until readTag returns 0 at the end of input, or until parseUnknownFieldProto3
     * returns false on an end-group tag. Each field read lands in the unknown-field builder,
     * because no field is declared.
     */
    private AudioConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (!this.parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                    done = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches this partly filled message so that Builder.mergeFrom can keep whatever was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are wrapped so the constructor throws only
            // InvalidProtocolBufferException; Builder.mergeFrom unwraps them again.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so the unfinished message attached above still
            // carries the fields read so far.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return TTSProto.internal_static_sogou_speech_tts_v1_AudioConfig_descriptor;
    }

    /**
     * Binds the shared table from TTSProto to this class and its Builder on first use. Reflective
     * field access and merging go through this table.
     */
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return TTSProto.internal_static_sogou_speech_tts_v1_AudioConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(AudioConfig.class, Builder.class);
    }

    /**
     * With no required fields, the first call stores 1 and returns true, and later calls return
     * the cached value.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Writing only the unknown fields reproduces whatever was parsed or merged in.
        this.unknownFields.writeTo(output);
    }

    public int getSerializedSize() {
        // memoizedSize starts at -1. The size is computed once and reused, which is sound because
        // the message is immutable.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof AudioConfig)) {
            // Objects that are not AudioConfig fall back to the generic descriptor-based
            // comparison.
            return super.equals(obj);
        } else {
            AudioConfig other = (AudioConfig) obj;
            // Two AudioConfigs are equal exactly when their unknown fields are equal.
            return this.unknownFields.equals(other.unknownFields);
        }
    }

    public int hashCode() {
        // 0 marks a hash not yet computed.
        int memoized_hashCode = this.memoizedHashCode;
        if (memoized_hashCode != 0) {
            return memoized_hashCode;
        }
        // Seeds the hash with 41, mixes in the descriptor with factor 19 and the unknown fields
        // with factor 29, then caches the result.
        int hash = 41;
        hash = 19 * hash + getDescriptor().hashCode();
        hash = 29 * hash + this.unknownFields.hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    public static AudioConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AudioConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AudioConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AudioConfig parseFrom(InputStream input) throws IOException {
        // parseWithIOException lets I/O errors from the stream surface as IOException instead of
        // wrapped.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static AudioConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // On the default instance, toBuilder returns a plain new Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(AudioConfig prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        // The default has nothing to copy, so it gets an empty Builder; any other instance merges
        // its unknown fields into the new one.
        return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
    }

    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // Makes a builder nested under a parent builder; it reports its changes to that parent
        // through onChanged.
        return new Builder(parent);
    }

    public static AudioConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AudioConfig> parser() {
        return PARSER;
    }

    public Parser<AudioConfig> getParserForType() {
        return PARSER;
    }

    public AudioConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    static {
        // DEFAULT_INSTANCE is assigned before anything can call newBuilder or toBuilder, which
        // both compare against it.
        DEFAULT_INSTANCE = new AudioConfig();
        // Each parse builds a fresh message through the stream constructor.
        PARSER = new AbstractParser<AudioConfig>() {
            public AudioConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AudioConfig(input, extensionRegistry);
            }
        };
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements AudioConfigOrBuilder {

        public static final Descriptors.Descriptor getDescriptor() {
            return TTSProto.internal_static_sogou_speech_tts_v1_AudioConfig_descriptor;
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return TTSProto.internal_static_sogou_speech_tts_v1_AudioConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(AudioConfig.class, Builder.class);
        }

        private Builder() {
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
        }

        public Builder clear() {
            super.clear();
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return TTSProto.internal_static_sogou_speech_tts_v1_AudioConfig_descriptor;
        }

        public AudioConfig getDefaultInstanceForType() {
            return AudioConfig.getDefaultInstance();
        }

        public AudioConfig build() {
            AudioConfig result = this.buildPartial();
            // A fresh result has memoizedIsInitialized set to -1, so this check passes and stores
            // 1.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        public AudioConfig buildPartial() {
            // The GeneratedMessageV3 constructor takes the builder's unknown fields; onBuilt then
            // marks the builder as built for its parent.
            AudioConfig result = new AudioConfig(this);
            this.onBuilt();
            return result;
        }

        public Builder clone() {
            return (Builder) super.clone();
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFieldsProto3(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }

        public Builder mergeFrom(Message other) {
            // Messages of the same type take the direct merge; any other Message goes through the
            // superclass's descriptor-based merge.
            if (other instanceof AudioConfig) {
                return this.mergeFrom((AudioConfig) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(AudioConfig other) {
            // The identity check skips a merge that would change nothing, and also skips the
            // onChanged call.
            if (other == AudioConfig.getDefaultInstance()) {
                return this;
            }
            // Unknown fields merge by field number; when both sides hold the same number, their
            // values are appended.
            this.mergeUnknownFields(other.unknownFields);
            // Tells a parent builder, if there is one, that this builder changed.
            this.onChanged();
            return this;
        }

        public final boolean isInitialized() {
            // No required fields, so the builder is ready at any time.
            return true;
        }

        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            AudioConfig parsedMessage = null;
            try {
                parsedMessage = AudioConfig.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the finally block still merges the partly read message before
                // the error is rethrown. unwrapIOException restores an IOException that the parse
                // constructor wrapped.
                parsedMessage = (AudioConfig) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }
            }
            return this;
        }
    }
}
