// Stand-in for the framework's cn.cerc.mis.message.MessageLevel, written from this program's callers.
package cn.cerc.mis.message;

/** Kind of a user message; stored by its ordinal. */
public enum MessageLevel {
    General, Service, Export, Forever, Printer;
}
