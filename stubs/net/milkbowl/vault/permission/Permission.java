// Stand-in for Vault's permission service; the plug-in only takes it.
package net.milkbowl.vault.permission;

public class Permission {
}
