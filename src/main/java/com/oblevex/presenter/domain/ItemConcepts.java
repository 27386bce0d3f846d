package com.oblevex.presenter.domain;

import java.util.ArrayList;

/**
 * A list of ItemConcepts.
 */
public class ItemConcepts extends ArrayList<ItemConcept> {
}
