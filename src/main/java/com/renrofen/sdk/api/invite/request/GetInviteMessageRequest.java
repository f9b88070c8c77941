package com.renrofen.sdk.api.invite.request;

public class GetInviteMessageRequest {
}
