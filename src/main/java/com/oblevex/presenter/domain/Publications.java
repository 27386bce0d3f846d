package com.oblevex.presenter.domain;

import java.util.ArrayList;

/**
 * A list of Publications.
 */
public class Publications extends ArrayList<Publication> {
}
