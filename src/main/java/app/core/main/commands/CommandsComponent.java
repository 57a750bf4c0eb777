package app.core.main.commands;

import app.dialer.command.CommandSupplierProvider;

/** Hands out the commands by name. */
public abstract class CommandsComponent extends CommandSupplierProvider {
}
