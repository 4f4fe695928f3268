package com.brabevel.yychecksize.Bean;

/**
 * Event posted when the ranges change; MainActivity rebuilds its tabs.
 */
public class ChangPagerBean {
}
