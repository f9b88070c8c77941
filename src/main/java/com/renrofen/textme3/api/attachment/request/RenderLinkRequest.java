package com.renrofen.textme3.api.attachment.request;

public class RenderLinkRequest {
}
