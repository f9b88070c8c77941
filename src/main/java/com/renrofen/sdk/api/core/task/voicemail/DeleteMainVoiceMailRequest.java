package com.renrofen.sdk.api.core.task.voicemail;

public class DeleteMainVoiceMailRequest {
}
