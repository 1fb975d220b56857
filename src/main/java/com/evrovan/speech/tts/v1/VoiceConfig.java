/*
 * Holds a message type with no declared fields: every field parsed goes into the unknown-field
 * set, and serialization, size, equality and hash all depend on that set alone, so a received
 * value is sent back out. The static block sets up an empty shared DEFAULT_INSTANCE and the
 * PARSER. Builders begin from that default and merge in other instances' unknown fields. The
 * descriptor and reflection accessor table live in TTSProto, which loads on their first use.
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
 * Message sogou.speech.tts.v1.VoiceConfig (field 1 of SynthesizeConfig). The app sets none of its fields, so
 * none are declared here: whatever a peer sends is kept in the unknown fields and written back unchanged.
 */
public final class VoiceConfig extends GeneratedMessageV3 implements VoiceConfigOrBuilder {

    /**
     * The empty message every builder starts from. toBuilder and Builder.mergeFrom test identity
     * against it to avoid needless work.
     */
    public static final VoiceConfig DEFAULT_INSTANCE;
    public static final Parser<VoiceConfig> PARSER;
    public static final long serialVersionUID = 0L;
    /**
     * Caches isInitialized: -1 means unchecked, 1 means initialized, 0 means not initialized.
     */
    public byte memoizedIsInitialized;

    private VoiceConfig(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    public VoiceConfig() {
        this.memoizedIsInitialized = -1;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Loops on readTag until it returns 0 at the end of input, or until parseUnknownFieldProto3
     * returns false on an end-group tag. With no declared fields, each field read is stored as an
     * unknown field.
     */
    private VoiceConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
            // Hands the partly built message to the exception so Builder.mergeFrom can still keep
            // the fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Wraps other I/O errors so that only InvalidProtocolBufferException leaves the
            // constructor; Builder.mergeFrom unwraps them again.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
        } finally {
            // Runs whether parsing succeeded or failed, so the unfinished message attached above
            // holds the fields read so far.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return TTSProto.internal_static_sogou_speech_tts_v1_VoiceConfig_descriptor;
    }

    /**
     * Binds TTSProto's shared table to this class and its Builder the first time it is asked for.
     * Reflective access and merging depend on it.
     */
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return TTSProto.internal_static_sogou_speech_tts_v1_VoiceConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(VoiceConfig.class, Builder.class);
    }

    /**
     * No required fields exist, so the first call records 1 and returns true, and later calls
     * reuse that cached 1.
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
        // Writing just the unknown fields emits whatever was parsed or merged in.
        this.unknownFields.writeTo(output);
    }

    public int getSerializedSize() {
        // -1 means not yet measured. The size is computed once and kept, which works because the
        // message never changes.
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
        } else if (!(obj instanceof VoiceConfig)) {
            // For anything that is not a VoiceConfig, the generic descriptor-based comparison
            // decides.
            return super.equals(obj);
        } else {
            VoiceConfig other = (VoiceConfig) obj;
            // Two VoiceConfigs are equal exactly when their unknown fields are equal.
            return this.unknownFields.equals(other.unknownFields);
        }
    }

    public int hashCode() {
        // A stored 0 means the hash has not been computed yet.
        int memoized_hashCode = this.memoizedHashCode;
        if (memoized_hashCode != 0) {
            return memoized_hashCode;
        }
        // Starts the hash at 41, folds in the descriptor with factor 19 and the unknown fields
        // with factor 29, then stores the result.
        int hash = 41;
        hash = 19 * hash + getDescriptor().hashCode();
        hash = 29 * hash + this.unknownFields.hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    public static VoiceConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static VoiceConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static VoiceConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static VoiceConfig parseFrom(InputStream input) throws IOException {
        // parseWithIOException lets stream I/O errors come out as IOException, not wrapped.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static VoiceConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder on the default instance yields a bare new Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(VoiceConfig prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        // The default has nothing to copy, so it gets an empty Builder; any other instance merges
        // its unknown fields into a new Builder.
        return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
    }

    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // Creates a builder owned by a parent builder, which it notifies of changes through
        // onChanged.
        return new Builder(parent);
    }

    public static VoiceConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<VoiceConfig> parser() {
        return PARSER;
    }

    public Parser<VoiceConfig> getParserForType() {
        return PARSER;
    }

    public VoiceConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    static {
        // DEFAULT_INSTANCE is set before anything can call newBuilder or toBuilder, which both
        // compare against it.
        DEFAULT_INSTANCE = new VoiceConfig();
        // Each parse creates a new message through the stream constructor.
        PARSER = new AbstractParser<VoiceConfig>() {
            public VoiceConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new VoiceConfig(input, extensionRegistry);
            }
        };
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements VoiceConfigOrBuilder {

        public static final Descriptors.Descriptor getDescriptor() {
            return TTSProto.internal_static_sogou_speech_tts_v1_VoiceConfig_descriptor;
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return TTSProto.internal_static_sogou_speech_tts_v1_VoiceConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(VoiceConfig.class, Builder.class);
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
            return TTSProto.internal_static_sogou_speech_tts_v1_VoiceConfig_descriptor;
        }

        public VoiceConfig getDefaultInstanceForType() {
            return VoiceConfig.getDefaultInstance();
        }

        public VoiceConfig build() {
            VoiceConfig result = this.buildPartial();
            // A new result starts with memoizedIsInitialized at -1, so this check passes and
            // records 1.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        public VoiceConfig buildPartial() {
            // The GeneratedMessageV3 constructor copies the builder's unknown fields; onBuilt then
            // marks the builder as built for its parent.
            VoiceConfig result = new VoiceConfig(this);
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
            // Same-type messages use the direct merge; any other Message goes through the
            // superclass's descriptor-driven merge.
            if (other instanceof VoiceConfig) {
                return this.mergeFrom((VoiceConfig) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(VoiceConfig other) {
            // Identity with the empty default means nothing would change, so both the merge and
            // onChanged are skipped.
            if (other == VoiceConfig.getDefaultInstance()) {
                return this;
            }
            // Unknown fields merge by field number; values under a number present on both sides
            // are appended.
            this.mergeUnknownFields(other.unknownFields);
            // Notifies a parent builder, if there is one, of the change.
            this.onChanged();
            return this;
        }

        public final boolean isInitialized() {
            // No required fields, so the builder is always ready to build.
            return true;
        }

        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            VoiceConfig parsedMessage = null;
            try {
                parsedMessage = VoiceConfig.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // After a parse error, the finally block still merges the partial message before
                // the error is rethrown. unwrapIOException restores any IOException that the parse
                // constructor wrapped.
                parsedMessage = (VoiceConfig) e.getUnfinishedMessage();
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
