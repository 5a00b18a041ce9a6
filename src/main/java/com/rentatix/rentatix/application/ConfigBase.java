/*
 * Empty package-private base class of AppConfig; it declares no fields or methods.
 */
package com.rentatix.rentatix.application;

class ConfigBase
{
}
