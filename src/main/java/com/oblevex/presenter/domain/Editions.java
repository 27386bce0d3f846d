package com.oblevex.presenter.domain;

import java.util.ArrayList;

/**
 * A list of Editions.
 */
public class Editions extends ArrayList<Edition> {
}
