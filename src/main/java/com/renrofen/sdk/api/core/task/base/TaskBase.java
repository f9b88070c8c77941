package com.renrofen.sdk.api.core.task.base;

public class TaskBase {
}
