/*
 * Groups held-item, interaction and fusion transformation entries into three public lists, each
 * starting empty when an instance is constructed.
 */
package com.github.ixrara.mythsandlegends.utils;

import java.util.ArrayList;
import java.util.List;

public class TransformationConfig {
    public List<HeldItemTransformation> heldItemChanges = new ArrayList<>();
    public List<InteractionTransformation> interactionChanges = new ArrayList<>();
    public List<FusionTransformation> fusions = new ArrayList<>();
}
