package com.oblevex.presenter.domain;

import java.util.ArrayList;

/**
 * A list of Items.
 */
public class Items extends ArrayList<Item> {
}
