package com.oblevex.presenter.domain;

import java.util.ArrayList;

/**
 * A list of Pages.
 */
public class Pages extends ArrayList<Page> {
}
