package com.oblevex.presenter.domain;

import java.util.ArrayList;

/**
 * A list of Channels.
 */
public class Channels extends ArrayList<Channel> {
}
