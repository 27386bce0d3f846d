package com.oblevex.presenter.domain;

import java.util.ArrayList;

/**
 * A list of DetailedItems.
 */
public class DetailedItems extends ArrayList<DetailedItem> {
}
