/*
 * Holds a protobuf message with two optional embedded messages, and its mutable Builder. Field 1
 * is a voice configuration and field 2 is an audio configuration. Parsing goes through the static
 * PARSER, which calls the private stream constructor to read tags until the input ends and keeps
 * unrecognised fields in an UnknownFieldSet. writeTo and getSerializedSize emit only the fields
 * that are set, followed by those unknown fields. Getters never return null, because an unset
 * field reads as its type's default instance, and the has-methods tell absence apart from a
 * default value. The Builder stores each field either as a plain message or, once a nested builder
 * is requested, inside a SingleFieldBuilderV3, and buildPartial copies whichever form is active
 * into a new instance.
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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SynthesizeConfig extends com.google.protobuf.GeneratedMessageV3 implements SynthesizeConfigOrBuilder {

    /**
     * Shared empty message with both fields null. newBuilder starts from it, and toBuilder and
     * Builder.mergeFrom compare against it by identity to skip work.
     */
    public static final SynthesizeConfig DEFAULT_INSTANCE;
    /**
     * Entry point for every static parseFrom overload; it creates instances through the private
     * stream constructor.
     */
    public static final Parser<SynthesizeConfig> PARSER;
    public static final long serialVersionUID = 0L;
    /**
     * These numbers match the tags written by writeTo and getSerializedSize and the cases read by
     * the stream constructor.
     */
    public static final int VOICE_CONFIG_FIELD_NUMBER = 1;
    public static final int AUDIO_CONFIG_FIELD_NUMBER = 2;
    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means initialized; both
     * constructors start it at -1.
     */
    public byte memoizedIsInitialized;
    /**
     * Null means the field is absent. Getters substitute the default instance, while writeTo,
     * getSerializedSize, equals and hashCode test presence directly, so an absent field and a
     * default-valued field stay distinct.
     */
    public AudioConfig audioConfig_;
    public VoiceConfig voiceConfig_;

    /**
     * True only when field 1 was set or parsed, even if its value equals VoiceConfig's default
     * instance.
     */
    public boolean hasVoiceConfig() {
        return this.voiceConfig_ != null;
    }

    /**
     * Returns the default instance instead of null when unset, so callers can chain getters
     * without null checks; use hasVoiceConfig to detect absence.
     */
    public VoiceConfig getVoiceConfig() {
        return null == this.voiceConfig_ ? VoiceConfig.getDefaultInstance() : this.voiceConfig_;
    }

    public VoiceConfigOrBuilder getVoiceConfigOrBuilder() {
        return this.getVoiceConfig();
    }

    /**
     * Same presence rule as hasVoiceConfig, applied to field 2.
     */
    public boolean hasAudioConfig() {
        return this.audioConfig_ != null;
    }

    public AudioConfig getAudioConfig() {
        return null == this.audioConfig_ ? AudioConfig.getDefaultInstance() : this.audioConfig_;
    }

    public AudioConfigOrBuilder getAudioConfigOrBuilder() {
        return this.getAudioConfig();
    }

    /**
     * Used by Builder.buildPartial, which fills voiceConfig_ and audioConfig_ after this
     * constructor returns.
     */
    private SynthesizeConfig(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    /**
     * Used for DEFAULT_INSTANCE and as the first step of the stream constructor.
     */
    public SynthesizeConfig() {
        this.memoizedIsInitialized = -1;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads fields until readTag returns 0 at the end of input, or until the unknown-field handler
     * reports an end-group tag. Each tag packs the field number and wire type as (number << 3) |
     * type, so length-delimited field 1 is 1*8+2 = 10 and field 2 is 2*8+2 = 18. Any other tag
     * goes to parseUnknownFieldProto3, which stores it in the local UnknownFieldSet builder.
     */
    private SynthesizeConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

        try {
            boolean done = false;

            while (!done) {
                int tag = input.readTag();
                VoiceConfig.Builder subBuilder;
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        subBuilder = null;
                        // A field 1 value seen earlier is kept in subBuilder, so a repeated
                        // occurrence merges into it instead of replacing it, as protobuf requires
                        // for embedded messages.
                        if (this.voiceConfig_ != null) {
                            subBuilder = this.voiceConfig_.toBuilder();
                        }

                        // readMessage honours the length prefix and parses the nested VoiceConfig
                        // with that type's own parser.
                        this.voiceConfig_ = (VoiceConfig) input.readMessage(VoiceConfig.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            // Scalar subfields from the later occurrence win and repeated ones are
                            // appended. buildPartial skips required-field checks, so partial
                            // nested data survives.
                            subBuilder.mergeFrom(this.voiceConfig_);
                            this.voiceConfig_ = subBuilder.buildPartial();
                        }
                        break;
                    case 18:
                        AudioConfig.Builder subBuilder1 = null;
                        // Same merge-on-repeat rule as field 1, applied to the audio
                        // configuration.
                        if (this.audioConfig_ != null) {
                            subBuilder1 = this.audioConfig_.toBuilder();
                        }

                        this.audioConfig_ = (AudioConfig) input.readMessage(AudioConfig.parser(), extensionRegistry);
                        if (subBuilder1 != null) {
                            subBuilder1.mergeFrom(this.audioConfig_);
                            this.audioConfig_ = subBuilder1.buildPartial();
                        }
                        break;
                    default:
                        // parseUnknownFieldProto3 returns false on an end-group tag, which ends
                        // this message.
                        if (!this.parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this lets callers recover the fields read before the error, as
            // Builder.mergeFrom does.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so that callers see one exception type, which still
            // carries the partial message.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partially read message gets its
            // unknown fields built and its extensions made immutable.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }

    /**
     * Descriptor taken from TTSProto, used for reflection and mixed into hashCode.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return TTSProto.internal_static_sogou_speech_tts_v1_SynthesizeConfig_descriptor;
    }

    /**
     * Reflection table that maps field descriptors to the accessors of this class and Builder;
     * ensureFieldAccessorsInitialized sets it up on first use.
     */
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return TTSProto.internal_static_sogou_speech_tts_v1_SynthesizeConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(SynthesizeConfig.class, Builder.class);
    }

    /**
     * Checks no fields. The first call stores 1 in the cache and returns true, and later calls
     * return the cached answer.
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

    /**
     * Writes field 1 before field 2 and then the unknown fields, so the output follows
     * field-number order. Absent fields produce no bytes at all.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.voiceConfig_ != null) {
            output.writeMessage(1, this.getVoiceConfig());
        }

        if (this.audioConfig_ != null) {
            output.writeMessage(2, this.getAudioConfig());
        }

        this.unknownFields.writeTo(output);
    }

    /**
     * memoizedSize is -1 until the size is first computed; the value is then stored and returned
     * on later calls.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (this.voiceConfig_ != null) {
                // computeMessageSize counts the tag and the length prefix as well as the nested
                // body. For a 5-byte voice body that is 1 + 1 + 5 = 7.
                size += CodedOutputStream.computeMessageSize(1, this.getVoiceConfig());
            }

            if (this.audioConfig_ != null) {
                size += CodedOutputStream.computeMessageSize(2, this.getAudioConfig());
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Two messages are equal only when both fields agree on presence and value and their unknown
     * fields match. A set field holding a default value is therefore not equal to an absent one.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SynthesizeConfig)) {
            // Other types fall back to the superclass comparison instead of returning false at
            // once.
            return super.equals(obj);
        } else {
            SynthesizeConfig other = (SynthesizeConfig) obj;
            boolean result = true;
            result = result && this.hasVoiceConfig() == other.hasVoiceConfig();
            if (this.hasVoiceConfig()) {
                result = result && this.getVoiceConfig().equals(other.getVoiceConfig());
            }

            result = result && this.hasAudioConfig() == other.hasAudioConfig();
            if (this.hasAudioConfig()) {
                result = result && this.getAudioConfig().equals(other.getAudioConfig());
            }

            result = result && this.unknownFields.equals(other.unknownFields);
            return result;
        }
    }

    /**
     * memoizedHashCode of 0 means not yet computed, so a hash that happens to come out as 0 is
     * recomputed on each call.
     */
    public int hashCode() {
        int memoized_hashCode = this.memoizedHashCode;
        if (memoized_hashCode != 0) {
            return memoized_hashCode;
        } else {
            // Mixes in the descriptor hash d, then each present field's number and value hash with
            // different multipliers, so the same value in field 1 or field 2 gives different
            // hashes. With only the voice field present and value hash v, the result is
            // 29*(53*(37*(19*41+d)+1)+v) plus the unknown-field hash.
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasVoiceConfig()) {
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getVoiceConfig().hashCode();
            }

            if (this.hasAudioConfig()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getAudioConfig().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * Each byte-based overload delegates straight to PARSER; the stream forms below go through
     * GeneratedMessageV3 helpers and can also throw IOException.
     */
    public static SynthesizeConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (SynthesizeConfig) PARSER.parseFrom(data);
    }

    public static SynthesizeConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (SynthesizeConfig) PARSER.parseFrom(data, extensionRegistry);
    }

    public static SynthesizeConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (SynthesizeConfig) PARSER.parseFrom(data);
    }

    public static SynthesizeConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (SynthesizeConfig) PARSER.parseFrom(data, extensionRegistry);
    }

    public static SynthesizeConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (SynthesizeConfig) PARSER.parseFrom(data);
    }

    public static SynthesizeConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (SynthesizeConfig) PARSER.parseFrom(data, extensionRegistry);
    }

    public static SynthesizeConfig parseFrom(InputStream input) throws IOException {
        return (SynthesizeConfig) GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static SynthesizeConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (SynthesizeConfig) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * follow one another in one stream.
     */
    public static SynthesizeConfig parseDelimitedFrom(InputStream input) throws IOException {
        return (SynthesizeConfig) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static SynthesizeConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (SynthesizeConfig) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static SynthesizeConfig parseFrom(CodedInputStream input) throws IOException {
        return (SynthesizeConfig) GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static SynthesizeConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (SynthesizeConfig) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starting from the default instance yields an empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the prototype's set fields and unknown fields into a fresh builder.
     */
    public static Builder newBuilder(SynthesizeConfig prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        // Skips the merge for the default instance, since it has nothing to copy.
        return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
    }

    /**
     * The builder is attached to a parent, so its edits notify that parent through onChanged.
     */
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    public static SynthesizeConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<SynthesizeConfig> parser() {
        return PARSER;
    }

    public Parser<SynthesizeConfig> getParserForType() {
        return PARSER;
    }

    public SynthesizeConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Created before PARSER during static initialisation, so getDefaultInstance never returns
        // null once the class is loaded.
        DEFAULT_INSTANCE = new SynthesizeConfig();
        PARSER = new AbstractParser<SynthesizeConfig>() {
            // parsePartialFrom performs no initialization check; AbstractParser's parseFrom
            // methods add that check on top of it.
            public SynthesizeConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SynthesizeConfig(input, extensionRegistry);
            }
        };
    }

    /**
     * Each field lives in one of two forms: the plain voiceConfig_ or audioConfig_ reference, or a
     * SingleFieldBuilderV3 once a nested builder has been requested. While the field builder
     * exists, the plain reference is null and every accessor reads through the field builder
     * instead.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements SynthesizeConfigOrBuilder {
        /**
         * Null until getAudioConfigFieldBuilder is first called; after that it owns the audio
         * field.
         */
        public SingleFieldBuilderV3<AudioConfig, com.evrovan.speech.tts.v1.AudioConfig.Builder, AudioConfigOrBuilder> audioConfigBuilder_;
        public SingleFieldBuilderV3<VoiceConfig, com.evrovan.speech.tts.v1.VoiceConfig.Builder, VoiceConfigOrBuilder> voiceConfigBuilder_;
        /**
         * Used only while voiceConfigBuilder_ is null; null here means the field is absent.
         */
        public VoiceConfig voiceConfig_ = null;
        public AudioConfig audioConfig_ = null;

        public static final Descriptors.Descriptor getDescriptor() {
            return TTSProto.internal_static_sogou_speech_tts_v1_SynthesizeConfig_descriptor;
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return TTSProto.internal_static_sogou_speech_tts_v1_SynthesizeConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(SynthesizeConfig.class, Builder.class);
        }

        private Builder() {
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            boolean alwaysUseFieldBuilders = SynthesizeConfig.alwaysUseFieldBuilders;
        }

        /**
         * Drops both forms of each field, so a nested builder handed out earlier no longer affects
         * this builder.
         */
        public Builder clear() {
            super.clear();
            if (this.voiceConfigBuilder_ == null) {
                this.voiceConfig_ = null;
            } else {
                this.voiceConfig_ = null;
                this.voiceConfigBuilder_ = null;
            }

            if (this.audioConfigBuilder_ == null) {
                this.audioConfig_ = null;
            } else {
                this.audioConfig_ = null;
                this.audioConfigBuilder_ = null;
            }

            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return TTSProto.internal_static_sogou_speech_tts_v1_SynthesizeConfig_descriptor;
        }

        public SynthesizeConfig getDefaultInstanceForType() {
            return SynthesizeConfig.getDefaultInstance();
        }

        /**
         * Adds an initialization check to buildPartial; in this class result.isInitialized caches
         * 1 and returns true.
         */
        public SynthesizeConfig build() {
            SynthesizeConfig result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Takes each field from its field builder if one exists, otherwise from the plain
         * reference, so the result reflects the active form. onBuilt then records that a message
         * was produced.
         */
        public SynthesizeConfig buildPartial() {
            SynthesizeConfig result = new SynthesizeConfig(this);
            if (this.voiceConfigBuilder_ == null) {
                result.voiceConfig_ = this.voiceConfig_;
            } else {
                result.voiceConfig_ = (VoiceConfig) this.voiceConfigBuilder_.build();
            }

            if (this.audioConfigBuilder_ == null) {
                result.audioConfig_ = this.audioConfig_;
            } else {
                result.audioConfig_ = (AudioConfig) this.audioConfigBuilder_.build();
            }

            this.onBuilt();
            return result;
        }

        public Builder clone() {
            return (Builder) super.clone();
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFieldsProto3(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }

        /**
         * Uses the typed merge when possible; other Message types go through the reflection-based
         * merge in the superclass.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof SynthesizeConfig) {
                return this.mergeFrom((SynthesizeConfig) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges only the fields present in other. A set field is merged into any existing value
         * rather than overwriting it, and absent fields leave this builder untouched. Merging the
         * default instance does nothing.
         */
        public Builder mergeFrom(SynthesizeConfig other) {
            if (other == SynthesizeConfig.getDefaultInstance()) {
                return this;
            } else {
                if (other.hasVoiceConfig()) {
                    this.mergeVoiceConfig(other.getVoiceConfig());
                }

                if (other.hasAudioConfig()) {
                    this.mergeAudioConfig(other.getAudioConfig());
                }

                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * The finally block merges whatever PARSER produced, complete or partial, before any
         * exception leaves this method.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            SynthesizeConfig parsedMessage = null;

            try {
                parsedMessage = (SynthesizeConfig) SynthesizeConfig.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Keep whatever was read before the failure so it is merged below.
                parsedMessage = (SynthesizeConfig) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the failure came from
                // I/O, and the protocol exception otherwise.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        /**
         * Present if either storage form holds a value.
         */
        public boolean hasVoiceConfig() {
            return this.voiceConfigBuilder_ != null || this.voiceConfig_ != null;
        }

        /**
         * Reads from the field builder when one exists, so edits made through
         * getVoiceConfigBuilder are visible here.
         */
        public VoiceConfig getVoiceConfig() {
            if (this.voiceConfigBuilder_ == null) {
                return null == this.voiceConfig_ ? VoiceConfig.getDefaultInstance() : this.voiceConfig_;
            } else {
                return (VoiceConfig) this.voiceConfigBuilder_.getMessage();
            }
        }

        /**
         * A null value is rejected with NullPointerException in plain mode; in field-builder mode
         * the value is handed to setMessage.
         */
        public Builder setVoiceConfig(VoiceConfig value) {
            if (this.voiceConfigBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.voiceConfig_ = value;
                this.onChanged();
            } else {
                this.voiceConfigBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * Builds builderForValue immediately, so later changes to that builder do not reach this
         * one.
         */
        public Builder setVoiceConfig(com.evrovan.speech.tts.v1.VoiceConfig.Builder builderForValue) {
            if (this.voiceConfigBuilder_ == null) {
                this.voiceConfig_ = builderForValue.build();
                this.onChanged();
            } else {
                this.voiceConfigBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * With an existing value, builds a merged copy in which fields set in value override; with
         * none, value is stored as is. For example, an existing value with subfield A set merged
         * with a value that sets B gives a copy with both A and B.
         */
        public Builder mergeVoiceConfig(VoiceConfig value) {
            if (this.voiceConfigBuilder_ == null) {
                if (this.voiceConfig_ != null) {
                    this.voiceConfig_ = VoiceConfig.newBuilder(this.voiceConfig_).mergeFrom(value).buildPartial();
                } else {
                    this.voiceConfig_ = value;
                }

                this.onChanged();
            } else {
                this.voiceConfigBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Resets the field to absent. In field-builder mode the field builder is dropped, so any
         * nested builder obtained earlier is detached.
         */
        public Builder clearVoiceConfig() {
            if (this.voiceConfigBuilder_ == null) {
                this.voiceConfig_ = null;
                this.onChanged();
            } else {
                this.voiceConfig_ = null;
                this.voiceConfigBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches the field to field-builder mode and returns a live nested builder whose edits
         * appear in later builds. hasVoiceConfig becomes true even if nothing is set on it.
         */
        public com.evrovan.speech.tts.v1.VoiceConfig.Builder getVoiceConfigBuilder() {
            this.onChanged();
            return (com.evrovan.speech.tts.v1.VoiceConfig.Builder) this.getVoiceConfigFieldBuilder().getBuilder();
        }

        /**
         * Gives a read-only view without forcing field-builder mode while the plain form is
         * active.
         */
        public VoiceConfigOrBuilder getVoiceConfigOrBuilder() {
            if (this.voiceConfigBuilder_ != null) {
                return (VoiceConfigOrBuilder) this.voiceConfigBuilder_.getMessageOrBuilder();
            } else {
                return null == this.voiceConfig_ ? VoiceConfig.getDefaultInstance() : this.voiceConfig_;
            }
        }

        /**
         * On first use, moves the current value, or the default instance, into a new
         * SingleFieldBuilderV3 and nulls the plain reference, so only one form holds the field.
         * isClean passes this builder's clean state to the new field builder.
         */
        private SingleFieldBuilderV3<VoiceConfig, com.evrovan.speech.tts.v1.VoiceConfig.Builder, VoiceConfigOrBuilder> getVoiceConfigFieldBuilder() {
            if (this.voiceConfigBuilder_ == null) {
                this.voiceConfigBuilder_ = new SingleFieldBuilderV3(this.getVoiceConfig(), this.getParentForChildren(), this.isClean());
                this.voiceConfig_ = null;
            }

            return this.voiceConfigBuilder_;
        }

        /**
         * Same two-form presence rule as the voice field.
         */
        public boolean hasAudioConfig() {
            return this.audioConfigBuilder_ != null || this.audioConfig_ != null;
        }

        /**
         * Same lookup order as getVoiceConfig: the field builder first, then the plain reference,
         * then the default instance.
         */
        public AudioConfig getAudioConfig() {
            if (this.audioConfigBuilder_ == null) {
                return null == this.audioConfig_ ? AudioConfig.getDefaultInstance() : this.audioConfig_;
            } else {
                return (AudioConfig) this.audioConfigBuilder_.getMessage();
            }
        }

        /**
         * Same null rule as setVoiceConfig: NullPointerException in plain mode, and setMessage in
         * field-builder mode.
         */
        public Builder setAudioConfig(AudioConfig value) {
            if (this.audioConfigBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.audioConfig_ = value;
                this.onChanged();
            } else {
                this.audioConfigBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * Builds builderForValue right away, so later edits to it are not reflected here.
         */
        public Builder setAudioConfig(com.evrovan.speech.tts.v1.AudioConfig.Builder builderForValue) {
            if (this.audioConfigBuilder_ == null) {
                this.audioConfig_ = builderForValue.build();
                this.onChanged();
            } else {
                this.audioConfigBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Same merge rule as mergeVoiceConfig: a merged copy when a value already exists,
         * otherwise value directly.
         */
        public Builder mergeAudioConfig(AudioConfig value) {
            if (this.audioConfigBuilder_ == null) {
                if (this.audioConfig_ != null) {
                    this.audioConfig_ = AudioConfig.newBuilder(this.audioConfig_).mergeFrom(value).buildPartial();
                } else {
                    this.audioConfig_ = value;
                }

                this.onChanged();
            } else {
                this.audioConfigBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Resets to absent and detaches any nested audio builder handed out before.
         */
        public Builder clearAudioConfig() {
            if (this.audioConfigBuilder_ == null) {
                this.audioConfig_ = null;
                this.onChanged();
            } else {
                this.audioConfig_ = null;
                this.audioConfigBuilder_ = null;
            }

            return this;
        }

        /**
         * Forces field-builder mode for the audio field; hasAudioConfig is true afterwards.
         */
        public com.evrovan.speech.tts.v1.AudioConfig.Builder getAudioConfigBuilder() {
            this.onChanged();
            return (com.evrovan.speech.tts.v1.AudioConfig.Builder) this.getAudioConfigFieldBuilder().getBuilder();
        }

        /**
         * Gives a read-only view of the audio field without switching storage form.
         */
        public AudioConfigOrBuilder getAudioConfigOrBuilder() {
            if (this.audioConfigBuilder_ != null) {
                return (AudioConfigOrBuilder) this.audioConfigBuilder_.getMessageOrBuilder();
            } else {
                return null == this.audioConfig_ ? AudioConfig.getDefaultInstance() : this.audioConfig_;
            }
        }

        /**
         * Moves the current value or the default instance into the field builder and clears
         * audioConfig_, so that reads go through the field builder from then on.
         */
        private SingleFieldBuilderV3<AudioConfig, com.evrovan.speech.tts.v1.AudioConfig.Builder, AudioConfigOrBuilder> getAudioConfigFieldBuilder() {
            if (this.audioConfigBuilder_ == null) {
                this.audioConfigBuilder_ = new SingleFieldBuilderV3(this.getAudioConfig(), this.getParentForChildren(), this.isClean());
                this.audioConfig_ = null;
            }

            return this.audioConfigBuilder_;
        }
    }
}
