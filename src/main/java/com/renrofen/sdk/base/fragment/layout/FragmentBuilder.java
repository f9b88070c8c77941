package com.renrofen.sdk.base.fragment.layout;

import com.renrofen.sdk.base.fragment.declaration.FragmentDeclarationBuilder;

/**
 * A screen's fragment declaration (layout, container, buses, toolbar, menu, drawer, permissions),
 * built by chained calls.
 */
public class FragmentBuilder extends FragmentDeclarationBuilder<FragmentBuilder> {
}
